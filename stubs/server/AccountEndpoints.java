package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the account server (login.net.UserApi, base .../v3 on api.account.example and its
 * sandbox): a plain sign-in service. It keeps accounts (by user id, phone, email or third-party open
 * id), access and refresh tokens, temp tokens (/tokenx), the SMS codes it issued and picture
 * captchas. No SMS leaves the machine: {@link #issuedCode(String)} reads the code a phone was sent.
 * A phone gets its first code without a captcha; every later code needs the picture captcha answer.
 * Errors answer 400 with the message the app shows.
 */
public class AccountEndpoints {

    static final long EXPIRE_IN = 7 * 24 * 3600;

    static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    static final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    static final Map<String, Boolean> tempTokens = new ConcurrentHashMap<>();
    static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    static final Map<String, String> captchas = new ConcurrentHashMap<>();
    static final Random random = new Random();

    /** The SMS code last sent to this phone, or null. */
    public static String issuedCode(String phone) {
        return smsCodes.get(phone);
    }

    static void register(StandInServer server) {
        on(server, "/tokenx", r -> {
            String token = UUID.randomUUID().toString();
            tempTokens.put(token, true);
            return new JSONObject().put("token", token);
        });
        on(server, "/account/state", r -> {
            requireTemp(r);
            return new JSONObject().put("state", find(r.param("account")) != null);
        });
        on(server, "/sms/uuid", r -> {
            String uuid = UUID.randomUUID().toString();
            captchas.put(uuid, String.format("%04d", random.nextInt(10000)));
            return new JSONObject().put("uuid", uuid);
        });
        onHosts(server, "/sms/captch", r -> {
            String answer = captchas.get(String.valueOf(r.param("uuid")));
            if (answer == null) {
                return StandInServer.Reply.status(400, "图片验证码已失效");
            }
            return new StandInServer.Reply(200, "image/png", drawDigits(answer));
        });
        on(server, "/sms/send", r -> {
            requireTemp(r);
            String phone = required(r, "phone");
            String uuid = r.param("uuid");
            JSONObject answer = new JSONObject().put("task_id", UUID.randomUUID().toString()).put("phone", phone);
            if (smsCodes.containsKey(phone)) {
                String expected = uuid == null ? null : captchas.remove(uuid);
                if (expected == null || !expected.equals(r.param("code"))) {
                    // 非空 msg：要求先输入图片验证码
                    return answer.put("status", false).put("code", "").put("msg", "请输入图片验证码");
                }
            }
            smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
            return answer.put("status", true).put("code", "").put("msg", "");
        });
        on(server, "/login", r -> {
            JSONObject user;
            if (r.param("phone") != null) {
                String phone = r.param("phone");
                checkSms(phone, r.param("code"));
                user = find(phone);
                if (user == null) {
                    user = newUser().put("phone", phone);
                }
                if (r.param("password") != null) {
                    user.put("password", r.param("password")).put("password_status", 1);
                }
            } else {
                user = find(required(r, "account"));
                if (user == null || !String.valueOf(r.param("password")).equals(user.optString("password", null))) {
                    throw new Refused("账号或密码错误");
                }
            }
            return tokens(user);
        });
        StandInServer.Handler third = r -> {
            try {
                String platform = r.path.endsWith("/qq") ? "qq" : "wechat";
                String openId = required(r, "open_id");
                JSONObject user = find(platform + ":" + openId);
                if (user == null) {
                    user = newUser().put("nickname", r.param("nickname")).put("avatar", r.param("avatar"))
                            .put("gender", "1".equals(r.param("gender")) ? 1 : 0).put("open_id", platform + ":" + openId)
                            .put("extra", new JSONObject().put("third", new JSONArray()
                                    .put(new JSONObject().put("bind_platform", platform).put("unique_id", openId))));
                }
                return StandInServer.Reply.json(tokens(user));
            } catch (Refused e) {
                return StandInServer.Reply.status(400, e.getMessage());
            }
        };
        onHosts(server, "/login/wechat", third);
        onHosts(server, "/login/qq", third);
        on(server, "/register", r -> {
            requireTemp(r);
            String email = required(r, "email");
            if (find(email) != null) {
                throw new Refused("该邮箱已注册");
            }
            return tokens(newUser().put("email", email).put("password", required(r, "password")).put("password_status", 1));
        });
        on(server, "/forgot/email", r -> {
            requireTemp(r);
            return new JSONObject().put("status", find(r.param("email")) != null ? 1 : 0);
        });
        on(server, "/forgot", r -> {
            String account = required(r, "account");
            checkSms(account, r.param("code"));
            JSONObject user = find(account);
            if (user == null) {
                throw new Refused("该手机号未注册");
            }
            user.put("password", required(r, "password")).put("password_status", 1);
            return new JSONObject().put("status", 1);
        });
        on(server, "/profile", r -> {
            JSONObject user = signedIn(r);
            if ("POST".equals(r.method)) {
                for (String key : new String[]{"avatar", "nickname", "birthday", "gender", "job", "marriage", "birth_timezone"}) {
                    if (r.param(key) != null) {
                        user.put(key, r.param(key));
                    }
                }
            }
            return profile(user);
        });
        on(server, "/logout", r -> {
            accessTokens.remove(String.valueOf(r.param("access_token")));
            return new JSONObject().put("status", 1);
        });
        on(server, "/passwd", r -> {
            JSONObject user = signedIn(r);
            if (user.has("password") && !user.getString("password").equals(r.param("password"))) {
                throw new Refused("原密码错误");
            }
            user.put("password", required(r, "confirm_password")).put("password_status", 1);
            return new JSONObject().put("status", 1);
        });
        on(server, "/phone/bind", r -> {
            JSONObject user = signedIn(r);
            String phone = required(r, "phone");
            checkSms(phone, r.param("code"));
            if (find(phone) != null) {
                throw new Refused("该手机号已绑定其他账号");
            }
            user.put("phone", phone);
            return new JSONObject().put("status", 1).put("phone", phone);
        });
        on(server, "/phone/modify", r -> {
            JSONObject user = signedIn(r);
            String phone = required(r, "bind_phone");
            checkSms(phone, r.param("code"));
            if (!user.optString("phone").equals(r.param("phone")) || find(phone) != null) {
                throw new Refused("手机号无法更换");
            }
            user.put("phone", phone);
            return new JSONObject().put("status", 1).put("phone", phone);
        });
        on(server, "/token/refresh", r -> {
            String userId = refreshTokens.remove(String.valueOf(r.param("refresh_token")));
            if (userId == null) {
                throw new Refused("Unauthorized");
            }
            accessTokens.remove(String.valueOf(r.param("access_token")));
            return tokens(users.get(userId));
        });
    }

    interface JsonHandler {
        JSONObject handle(StandInServer.Request request) throws Exception;
    }

    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    /** Registers the path on the live and the sandbox base (both .../v3). */
    static void onHosts(StandInServer server, String path, StandInServer.Handler handler) {
        server.on("api.account.example/v3" + path, handler);
        server.on("sandbox.api.account.example/v3" + path, handler);
    }

    static void on(StandInServer server, String path, JsonHandler handler) {
        onHosts(server, path, r -> {
            try {
                return StandInServer.Reply.json(handler.handle(r));
            } catch (Refused e) {
                return StandInServer.Reply.status(e.getMessage().equals("Unauthorized") ? 401 : 400, e.getMessage());
            }
        });
    }

    static String required(StandInServer.Request r, String name) throws Refused {
        String value = r.param(name);
        if (value == null || value.isEmpty()) {
            throw new Refused("缺少参数 " + name);
        }
        return value;
    }

    static void requireTemp(StandInServer.Request r) throws Refused {
        if (!tempTokens.containsKey(String.valueOf(r.param("token")))) {
            throw new Refused("token 无效");
        }
    }

    static void checkSms(String phone, String code) throws Refused {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            throw new Refused("验证码错误");
        }
        smsCodes.remove(phone);
    }

    static JSONObject signedIn(StandInServer.Request r) throws Refused {
        String userId = accessTokens.get(String.valueOf(r.param("access_token")));
        if (userId == null) {
            throw new Refused("Unauthorized");
        }
        return users.get(userId);
    }

    static JSONObject find(String account) {
        if (account == null) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (account.equals(user.optString("user_id")) || account.equals(user.optString("phone", null))
                    || account.equals(user.optString("email", null)) || account.equals(user.optString("open_id", null))) {
                return user;
            }
        }
        return null;
    }

    static JSONObject newUser() throws Exception {
        String id = String.valueOf(100000 + users.size());
        JSONObject user = new JSONObject().put("user_id", id).put("uuid", UUID.randomUUID().toString())
                .put("gender", 2).put("marriage", 3).put("password_status", 0);
        users.put(id, user);
        return user;
    }

    static JSONObject tokens(JSONObject user) throws Exception {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, user.getString("user_id"));
        refreshTokens.put(refresh, user.getString("user_id"));
        return new JSONObject().put("access_token", access).put("expire_in", EXPIRE_IN)
                .put("refresh_token", refresh).put("scope", new JSONArray().put("user"));
    }

    /** The user as the app reads it: everything but the password and the open id. */
    static JSONObject profile(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        copy.remove("open_id");
        return copy;
    }

    /** A PNG of the digits, each drawn from a 3x5 pattern, 4 pixels to a cell. */
    static byte[] drawDigits(String digits) throws Exception {
        String[] font = {"75557", "26227", "71747", "71717", "55711", "74717", "74757", "71111", "75757", "75717"};
        BufferedImage image = new BufferedImage(digits.length() * 16 + 4, 28, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < digits.length(); i++) {
            String glyph = font[digits.charAt(i) - '0'];
            for (int row = 0; row < 5; row++) {
                int bits = glyph.charAt(row) - '0';
                for (int col = 0; col < 3; col++) {
                    if ((bits & (4 >> col)) != 0) {
                        for (int dx = 0; dx < 4; dx++) {
                            for (int dy = 0; dy < 4; dy++) {
                                image.setRGB(4 + i * 16 + col * 4 + dx, 4 + row * 4 + dy, 0x202020);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
