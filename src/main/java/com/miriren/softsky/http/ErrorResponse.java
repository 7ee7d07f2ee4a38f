/*
 * An immutable failure result handed to request callbacks, holding a numeric code, an error type,
 * a message and the original raw text, each read through an accessor. The constructor is private,
 * so instances come only from the nested Builder. Its setters return the builder, so they can be
 * chained in any order.
 */
package com.miriren.softsky.http;

public class ErrorResponse {

    private int code;
    private OnHttpRequest.Error type;
    private String msg;
    private String original;

    private ErrorResponse(int code, OnHttpRequest.Error type, String msg, String original){
        this.code = code;
        this.type = type;
        this.msg = msg;
        this.original = original;
    }

    public int code(){
        return code;
    }

    public OnHttpRequest.Error type(){
        return type;
    }

    public String msg(){
        return msg;
    }

    public String original(){
        return original;
    }

    /**
     * Fields left unset keep Java defaults: code 0 and the other three null, and a null msg
     * becomes "null" when the fragments concatenate it into a toast.
     */
    static public class Builder{
        private int code;
        private String msg;
        private String original;
        private OnHttpRequest.Error type;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setOriginal(String original) {
            this.original = original;
            return this;
        }

        public Builder setType(OnHttpRequest.Error type) {
            this.type = type;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * Each call makes a new ErrorResponse from the builder's current values, so one builder
         * can be reused and later changes do not affect instances already built.
         */
        public ErrorResponse build(){
            return new ErrorResponse(code,type,msg,original);
        }
    }
}
