/*
 * Validates a new password against its confirmation. It returns null when every rule passes, and
 * otherwise a ResultBody holding the message of the first rule that failed.
 */
package com.miriren.softsky.user.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更新密码页面判断输入框是否符合
 */
public class PasswordChecker {
    String passwd;
    String confirm;

    public PasswordChecker(String passwd, String confirm) {
        this.passwd = passwd;
        this.confirm = confirm;
    }

    public ResultBody checkout() {
        ResultBody result = new ResultBody();
        // Checks run in order and the first failure wins. A value made only of spaces is reported
        // as empty rather than as containing spaces.
        if (this.passwd == null || this.passwd.trim().equals("")) {
            result.setError("请输入密码");
        } else if (!checkspace(passwd)) {
            result.setError("密码不能包含空格");
        } else if (this.passwd.length() < 6 || this.passwd.length() > 12) {
            result.setError("密码长度要求在6~12位");
        } else if (!this.passwd.equals(this.confirm)) {
            result.setError("两次密码输入不一致");
        } else {
            result = null;
        }

        return result;
    }

    public boolean checkspace(String mobiles) {
        // Because matches() needs the whole string to be non-whitespace characters, "ab c" fails
        // while "" passes.
        Pattern p = Pattern.compile("\\S*");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public class ResultBody {
        /**
         * Starts as an empty message and not correct. A body returned by checkout always marks a
         * failure, because success returns null instead.
         */
        private String msg = "";
        private boolean correct = false;

        private void setError(String msg) {
            setCorrect(false);
            setMsg(msg);
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean isCorrect() {
            return correct;
        }

        public void setCorrect(boolean correct) {
            this.correct = correct;
        }
    }
}
