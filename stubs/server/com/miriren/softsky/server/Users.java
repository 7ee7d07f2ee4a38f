package com.miriren.softsky.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Accounts: login (password checked), register, phone registration with SMS codes the server
 * issues and then checks, profile edits, phone binding, password changes, avatar upload.
 */
final class Users {
    private final Store st;
    private final Views v;
    private final Random random = new Random();

    Users(Store st, Views v) {
        this.st = st;
        this.v = v;
    }

    Object handle(String action, Req r) {
        switch (action) {
            case "rtkuser/login":
                return login(r);
            case "rtkuser/register":
                return register(r);
            case "rtkuser/mp":
                return modifyPassword(r);
            case "xyuser/info":
                return v.user(need(r.str("uid")));
            case "xyuser/update":
                return update(r);
            case "xyuser/upload":
                return v.user(upload(r, "avatar"));
            case "user/h":
                return v.avatar(upload(r, "avatar"));
            case "user/s":
                return sendSms(r);
            case "user/c":
                return checkSms(r);
            case "user/f":
                return bindInfo(r);
            case "user/p":
                return resetPassword(r);
            case "user/d":
                return changePassword(r);
            case "user/b":
                return bindPhone(r);
            case "user/n":
                return unbindPhone(r);
            case "user/o":
                return profile(r);
            case "user/a":
                return nickname(r);
            case "user/g":
                return oldLogin(r);
            case "user/v":
                return oldActivate(r);
            case "user/bp":
                return oldBind(r);
            case "user/sua":
                return privacy(r);
            default:
                return Router.UNKNOWN;
        }
    }

    private JSONObject need(String uid) {
        JSONObject u = st.user(uid);
        if (u == null) {
            throw ApiError.login();
        }
        return u;
    }

    // ---------------------------------------------------------------- login, register

    private JSONObject byLogin(String name) {
        JSONObject u = st.userByName(name);
        return u != null ? u : st.userByMobile(name);
    }

    private Object login(Req r) {
        String name = r.need("username", "用户名不能为空");
        String password = r.need("password", "密码不能为空");
        String mobile = r.str("mobile");
        if (mobile != null) {
            return phoneRegister(r, name, password, mobile);
        }
        JSONObject u = byLogin(name);
        if (u == null) {
            throw ApiError.refused("用户不存在");
        }
        if (!password.equals(u.getString("password"))) {
            throw ApiError.refused("用户名或密码错误");
        }
        return v.user(u);
    }

    /** rtkuser/login with mobile and code: the SMS registration; creates the account. */
    private Object phoneRegister(Req r, String name, String password, String mobile) {
        String code = r.need("code", "请输入短信验证码");
        checkCode(mobile, "0", code);
        JSONObject existing = st.userByName(name);
        if (existing != null) {
            if (!password.equals(existing.getString("password"))) {
                throw ApiError.refused("用户名已存在");
            }
            return v.user(existing);
        }
        if (st.userByMobile(mobile) != null) {
            throw ApiError.refused("该手机号已注册");
        }
        JSONObject u = newUser(name, password);
        u.put("mobile", mobile);
        st.smsCodes.remove(mobile + "|0");
        st.smsVerified.remove(mobile + "|0");
        return v.user(u);
    }

    private JSONObject newUser(String name, String password) {
        int uid = st.nextId("user");
        JSONObject u = J.obj("uid", uid, "username", name, "password", password, "nickname", name,
                "mobile", "", "gender", 1, "birthday", "", "resideprovince", "", "residecity", "",
                "residedist", "", "lookingfor", "", "credits", 0, "age", "",
                "acl", J.obj("public_post", "1", "public_bbs", "1", "public_collection", "1"),
                "following", new JSONArray(), "subscriptions", new JSONArray());
        st.users.add(u);
        return u;
    }

    private Object register(Req r) {
        String name = r.need("username", "用户名不能为空");
        String password = r.need("password", "密码不能为空");
        String again = r.str("reset_password", password);
        if (!password.equals(again)) {
            throw ApiError.bad("两次输入密码不一致");
        }
        if (name.length() < 2) {
            throw ApiError.bad("用户名至少2个字符");
        }
        if (password.length() < 6) {
            throw ApiError.bad("密码至少6位");
        }
        if (byLogin(name) != null) {
            throw ApiError.refused("用户名已存在");
        }
        return v.user(newUser(name, password));
    }

    private Object modifyPassword(Req r) {
        JSONObject u = need(r.str("uid"));
        String old = r.need("old_password", "请输入原密码");
        String now = r.need("new_password", "请输入新密码");
        if (!now.equals(r.str("reset_password", now))) {
            throw ApiError.bad("两次输入密码不一致");
        }
        if (!old.equals(u.getString("password"))) {
            throw ApiError.refused("原密码错误");
        }
        u.put("password", now);
        return "修改密码成功";
    }

    private Object changePassword(Req r) {
        JSONObject u = need(r.str("uid"));
        String old = r.need("oldpassword", "请输入原密码");
        String now = r.need("newpassword", "请输入新密码");
        if (!old.equals(u.getString("password"))) {
            throw ApiError.refused("原密码错误");
        }
        u.put("password", now);
        return "密码修改成功";
    }

    // ---------------------------------------------------------------- profile

    private Object update(Req r) {
        JSONObject u = need(r.str("uid"));
        String nick = r.need("nickname", "昵称不能为空");
        u.put("nickname", nick);
        return v.user(u);
    }

    private Object nickname(Req r) {
        JSONObject u = need(r.str("uid"));
        String nick = r.need("nickname", "请输入内容");
        u.put("nickname", nick);
        return v.user(u);
    }

    private JSONObject upload(Req r, String part) {
        JSONObject u = need(r.str("uid"));
        Upload file = r.files.get(part);
        if (file == null || file.bytes.length == 0) {
            throw ApiError.bad("请选择头像图片");
        }
        int id = st.nextId("upload");
        st.uploads.put(id, file);
        u.put("avatar", st.base + "/upload/" + id);
        return u;
    }

    private Object profile(Req r) {
        JSONObject u = need(r.str("uid"));
        if (r.str("gender") != null) {
            int g = r.integer("gender", 1);
            if (g != 1 && g != 2) {
                throw ApiError.bad("性别有误");
            }
            u.put("gender", g);
        }
        if (r.str("birthyear") != null) {
            u.put("birthday", r.str("birthyear") + "-" + r.str("birthmonth", "1") + "-" + r.str("birthday", "1"));
        }
        if (r.str("resideprovince") != null) {
            u.put("resideprovince", r.str("resideprovince"));
            u.put("residecity", r.str("residecity", ""));
            u.put("residedist", r.str("residedist", ""));
        }
        if (r.str("age") != null) {
            u.put("age", r.str("age"));
        }
        if (r.params.containsKey("lookingfor")) {
            u.put("lookingfor", r.params.get("lookingfor").trim());
        }
        return v.user(u);
    }

    private Object privacy(Req r) {
        JSONObject u = need(r.str("uid"));
        JSONObject acl = u.getJSONObject("acl");
        if (acl == null) {
            acl = J.obj("public_post", "1", "public_bbs", "1", "public_collection", "1");
            u.put("acl", acl);
        }
        for (String k : new String[]{"public_post", "public_bbs", "public_collection"}) {
            String val = r.str(k);
            if (val != null) {
                acl.put(k, "1".equals(val) ? "1" : "0");
            }
        }
        return v.user(u);
    }

    // ---------------------------------------------------------------- SMS and phone

    private static boolean validMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    private Object sendSms(Req r) {
        String mobile = r.str("mobile");
        if (!validMobile(mobile)) {
            throw ApiError.bad("手机号码有误，请确认！");
        }
        String type = r.str("type", "0");
        JSONObject u = st.user(r.str("uid"));
        switch (type) {
            case "0":
                if (st.userByMobile(mobile) != null) {
                    throw ApiError.refused("该手机号已注册");
                }
                break;
            case "1": {
                if (u == null) {
                    throw ApiError.login();
                }
                JSONObject other = st.userByMobile(mobile);
                if (other != null && other != u) {
                    throw ApiError.refused("该手机号已绑定其他账号");
                }
                break;
            }
            case "2":
            case "3":
                if (u == null) {
                    throw ApiError.refused("用户不存在");
                }
                if (!mobile.equals(u.getString("mobile"))) {
                    throw ApiError.refused("手机号与绑定的手机不一致");
                }
                break;
            default:
                throw ApiError.bad("短信类型有误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(mobile + "|" + type, code);
        st.lastSmsCode.put(mobile, code);
        st.smsVerified.remove(mobile + "|" + type);
        return "验证码已发送";
    }

    private void checkCode(String mobile, String type, String code) {
        String issued = st.smsCodes.get(mobile + "|" + type);
        if (issued == null) {
            throw ApiError.refused("请先获取短信验证码");
        }
        if (!issued.equals(code)) {
            throw ApiError.refused("短信验证码错误");
        }
    }

    private Object checkSms(Req r) {
        String mobile = r.str("mobile");
        if (!validMobile(mobile)) {
            throw ApiError.bad("手机号码有误，请确认！");
        }
        String type = r.str("type", "0");
        String code = r.need("code", "请输入短信验证码");
        checkCode(mobile, type, code);
        st.smsVerified.add(mobile + "|" + type);
        if ("0".equals(type)) {
            // a free user name to suggest
            String name = "u" + mobile.substring(mobile.length() - 6);
            int n = 1;
            while (st.userByName(name) != null) {
                name = "u" + mobile.substring(mobile.length() - 6) + "_" + n++;
            }
            return J.obj("data", name);
        }
        return "验证成功";
    }

    private Object bindInfo(Req r) {
        JSONObject u = byLogin(r.need("username", "请输入用户名"));
        if (u == null) {
            throw ApiError.refused("用户不存在");
        }
        return J.obj("uid", String.valueOf(u.getIntValue("uid")), "username", J.s(u, "username"),
                "mobile", J.s(u, "mobile"));
    }

    private Object resetPassword(Req r) {
        String mobile = r.need("mobile", "请填写手机号码");
        String code = r.need("code", "请输入短信验证码");
        String password = r.need("password", "请输入新密码");
        JSONObject u = need(r.str("uid"));
        if (!mobile.equals(u.getString("mobile"))) {
            throw ApiError.refused("手机号与绑定的手机不一致");
        }
        checkCode(mobile, "2", code);
        u.put("password", password);
        st.smsCodes.remove(mobile + "|2");
        st.smsVerified.remove(mobile + "|2");
        return "密码重置成功";
    }

    private Object bindPhone(Req r) {
        JSONObject u = need(r.str("uid"));
        String mobile = r.str("bind");
        if (!validMobile(mobile)) {
            throw ApiError.bad("手机号码有误，请确认！");
        }
        if (!st.smsVerified.contains(mobile + "|1")) {
            throw ApiError.refused("请先验证短信验证码");
        }
        JSONObject other = st.userByMobile(mobile);
        if (other != null && other != u) {
            throw ApiError.refused("该手机号已绑定其他账号");
        }
        u.put("mobile", mobile);
        st.smsVerified.remove(mobile + "|1");
        st.smsCodes.remove(mobile + "|1");
        return "绑定成功";
    }

    private Object unbindPhone(Req r) {
        JSONObject u = need(r.str("uid"));
        String mobile = J.s(u, "mobile");
        if (mobile.isEmpty()) {
            throw ApiError.refused("该账号未绑定手机");
        }
        if (!st.smsVerified.contains(mobile + "|3")) {
            throw ApiError.refused("请先验证短信验证码");
        }
        u.put("mobile", "");
        st.smsVerified.remove(mobile + "|3");
        st.smsCodes.remove(mobile + "|3");
        return "解绑成功";
    }

    // ---------------------------------------------------------------- old (www) accounts

    private Object oldLogin(Req r) {
        JSONObject u = byLogin(r.need("username", "用户名不能为空"));
        if (u == null || !r.need("password", "密码不能为空").equals(u.getString("password"))) {
            throw ApiError.refused("用户名或密码错误");
        }
        return J.obj("www_uid", String.valueOf(u.getIntValue("uid")), "www_username", J.s(u, "username"));
    }

    private Object oldActivate(Req r) {
        JSONObject u = need(r.str("www_uid"));
        if (!J.s(u, "username").equals(r.str("www_username"))
                || !J.s(u, "password").equals(r.str("password"))) {
            throw ApiError.refused("账号或密码错误");
        }
        return J.obj("username", J.s(u, "username"));
    }

    private Object oldBind(Req r) {
        JSONObject u = need(r.str("www_uid"));
        if (!J.s(u, "username").equals(r.str("www_username"))) {
            throw ApiError.refused("账号信息有误");
        }
        JSONObject passport = byLogin(r.need("username", "用户名不能为空"));
        if (passport == null || !J.s(passport, "password").equals(r.str("password"))) {
            throw ApiError.refused("通行证账号或密码错误");
        }
        return "绑定成功";
    }

    /** The last SMS code issued for a mobile (for tests: the SMS itself is not sent). */
    String lastCode(String mobile) {
        return st.lastSmsCode.get(mobile);
    }
}
