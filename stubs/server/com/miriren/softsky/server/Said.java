package com.miriren.softsky.server;

/**
 * A success that carries a message: answered as {"code":200,"msg":msg,"data":data}, for the
 * screens that show the envelope's msg after a success.
 */
final class Said {
    final String msg;
    final Object data;

    Said(String msg, Object data) {
        this.msg = msg;
        this.data = data;
    }
}
