// Part of the backend stand-in (not a rebuilt service): face verification (the FaceVerify/* endpoints
// of com.gallelia.ddy.tools.constans.HttpConstants) and the image codes (App/GetVerifyCodeImg) that
// guard its SMS codes, over AccountRoutes' accounts, in the shapes of the app's face beans. It can't
// tell faces apart: an uploaded picture has a face when it is not empty, and a face is the enrolled
// one when the picture is the same. Pictures go to the upload address GetImgUrl hands out here.
package stub.backend;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class FaceRoutes {

    /** The characters of an image code (none that look alike). */
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final BackendServer server;
    private final AccountRoutes accounts;
    /** The enrolled face picture of each account (UCID -> picture). */
    private final Map<String, String> faces = new HashMap<>();
    /** The accounts with face verification on. */
    private final Set<String> enabled = new HashSet<>();
    /** The upload addresses handed out (ImgId -> picture, "" until uploaded). */
    private final Map<String, String> pictures = new HashMap<>();
    /** The image codes handed out (CodeId -> text). */
    private final Map<String, String> imgCodes = new HashMap<>();
    private final Random random = new Random();
    private String lastImgCode;
    private int nextId = 1;

    private FaceRoutes(BackendServer server, AccountRoutes accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    static FaceRoutes install(BackendServer server, AccountRoutes accounts) {
        FaceRoutes routes = new FaceRoutes(server, accounts);
        server.route("/FaceVerify/FaceInfo", (form, body) -> routes.faceInfo(form));
        server.route("/FaceVerify/EnableFaceVerify", (form, body) -> routes.enable(form));
        server.route("/FaceVerify/DisableFaceVerify", (form, body) -> routes.disable(form, false));
        server.route("/FaceVerify/DelFaceData", (form, body) -> routes.disable(form, true));
        server.route("/FaceVerify/SendSMSVerifyCode", (form, body) -> routes.sendSms(form));
        server.route("/FaceVerify/GetImgUrl", (form, body) -> routes.imgUrl(form));
        server.route("/FaceVerify/Picture", (form, body) -> routes.upload(form, body));
        server.route("/FaceVerify/InputFace", (form, body) -> routes.inputFace(form));
        server.route("/FaceVerify/CompareFace", (form, body) -> routes.compareFace(form));
        server.route("/App/GetVerifyCodeImg", (form, body) -> routes.imgCode());
        return routes;
    }

    /** Enrols a picture (the bytes an upload would bring) as the account's face. */
    public synchronized void enrol(String ucid, byte[] picture) {
        faces.put(ucid, new String(picture, StandardCharsets.UTF_8));
    }

    /** Whether the account has an enrolled face. */
    public synchronized boolean hasFace(String ucid) {
        return faces.containsKey(ucid);
    }

    /** Whether the account has face verification on. */
    public synchronized boolean isEnabled(String ucid) {
        return enabled.contains(ucid);
    }

    /** The text of the image code handed out last, or null. */
    public synchronized String lastImgCode() {
        return lastImgCode;
    }

    private synchronized Object faceInfo(Map<String, String> form) {
        AccountRoutes.Account account = accounts.loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ExistFaceInfo", faces.containsKey(account.UCID));
        data.put("Enable", enabled.contains(account.UCID));
        return BackendServer.result(AccountRoutes.CODE_OK, "成功", data);
    }

    private synchronized Object enable(Map<String, String> form) {
        AccountRoutes.Account account = accounts.loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        if (!faces.containsKey(account.UCID)) {
            return BackendServer.result(AccountRoutes.CODE_REFUSED, "请先录入人脸", null);
        }
        enabled.add(account.UCID);
        return BackendServer.result(AccountRoutes.CODE_OK, "人脸验证已开启", null);
    }

    /** Turns face verification off, and with delete also drops the face; both need the SMS code. */
    private synchronized Object disable(Map<String, String> form, boolean delete) {
        AccountRoutes.Account account = accounts.loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        if (!accounts.useCode(account.PhoneNumber, form.get("SMSVerifyCode"))) {
            return BackendServer.result(AccountRoutes.CODE_REFUSED, "验证码错误", null);
        }
        enabled.remove(account.UCID);
        if (delete) {
            faces.remove(account.UCID);
        }
        return BackendServer.result(AccountRoutes.CODE_OK, delete ? "人脸信息已删除" : "人脸验证已关闭", null);
    }

    /** An SMS code to the bound phone, once the image code is typed right. */
    private synchronized Object sendSms(Map<String, String> form) {
        AccountRoutes.Account account = accounts.loggedIn(form);
        if (account == null) return BackendServer.loginInvalid();
        String text = imgCodes.get(form.get("CodeId"));
        if (text == null || !text.equalsIgnoreCase(form.get("ImgVerifyCode"))) {
            return BackendServer.result(AccountRoutes.CODE_REFUSED, "图片验证码错误", null);
        }
        imgCodes.remove(form.get("CodeId"));
        return accounts.send(account.PhoneNumber);
    }

    /** The login's token alone is enough here: a face login asks for it before the user is logged in. */
    private synchronized Object imgUrl(Map<String, String> form) {
        if (accounts.byLoginToken(form.get("UserToken")) == null) return BackendServer.loginInvalid();
        String id = "img" + (nextId++);
        pictures.put(id, "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ImgId", id);
        data.put("ImgUrl", server.url() + "/FaceVerify/Picture?ImgId=" + id);
        return BackendServer.result(AccountRoutes.CODE_OK, "成功", data);
    }

    /** The PUT of the picture to the address imgUrl handed out. */
    private synchronized Object upload(Map<String, String> form, String body) {
        if (!pictures.containsKey(form.get("ImgId"))) {
            return BackendServer.result(AccountRoutes.CODE_REFUSED, "上传地址无效", null);
        }
        pictures.put(form.get("ImgId"), body);
        return "";
    }

    /** Enrolment (CompareType 0) keeps the picture as the account's face; other checks only look for a face. */
    private synchronized Object inputFace(Map<String, String> form) {
        AccountRoutes.Account account = accounts.byLoginToken(form.get("UserToken"));
        if (account == null) return BackendServer.loginInvalid();
        String picture = pictures.remove(form.get("ImgId"));
        boolean hasFace = picture != null && !picture.isEmpty();
        if (hasFace && "0".equals(form.get("CompareType"))) {
            faces.put(account.UCID, picture);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("HasFace", hasFace);
        return BackendServer.result(AccountRoutes.CODE_OK, "成功", data);
    }

    /** A face login: the same face as the enrolled one logs the account in. */
    private synchronized Object compareFace(Map<String, String> form) {
        AccountRoutes.Account account = accounts.byLoginToken(form.get("UserToken"));
        if (account == null) return BackendServer.loginInvalid();
        String picture = pictures.remove(form.get("ImgId"));
        boolean same = picture != null && !picture.isEmpty() && picture.equals(faces.get(account.UCID));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("IsSame", same);
        if (same) {
            data.put("UserInfo", accounts.newLogin(account));
        }
        return BackendServer.result(AccountRoutes.CODE_OK, "成功", data);
    }

    /** A new image code: its text drawn on a PNG, sent as base64. */
    private synchronized Object imgCode() throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(text.toString(), 20, 35);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String id = "code" + (nextId++);
        imgCodes.put(id, text.toString());
        lastImgCode = text.toString();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CodeId", id);
        data.put("ImgData", Base64.getEncoder().encodeToString(png.toByteArray()));
        return BackendServer.result(AccountRoutes.CODE_OK, "成功", data);
    }
}
