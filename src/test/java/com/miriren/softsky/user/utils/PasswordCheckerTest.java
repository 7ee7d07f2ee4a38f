/*
 * PasswordChecker.checkout() runs its rules in order and returns the first failing ResultBody, or
 * null when all pass. Blank input, a space, a length outside 6 to 12 and a mismatch are each
 * reported.
 */
package com.miriren.softsky.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PasswordCheckerTest {

    private static String error(String passwd, String confirm) {
        PasswordChecker.ResultBody result = new PasswordChecker(passwd, confirm).checkout();
        return result == null ? null : result.getMsg();
    }

    @Test
    public void checksRunInOrderAndTheFirstFailureIsReported() {
        assertEquals("请输入密码", error("   ", "   "));
        assertEquals("密码不能包含空格", error("abc def", "abc def"));
        // 3 and 13 characters fall just outside the range.
        assertEquals("密码长度要求在6~12位", error("abc", "abc"));
        assertEquals("密码长度要求在6~12位", error("abcdefghijklm", "abcdefghijklm"));
        assertEquals("两次密码输入不一致", error("abcdef", "abcdeg"));
        assertNull(error("abcdef", "abcdef"));
    }
}
