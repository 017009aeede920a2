/*
 * Serves the app-wide endpoints. register maps seven paths onto handler methods that read fields
 * of a Request and return the string built by Reply.ok or Reply.fail, except the two feedback
 * paths, which return an HTML page. The page's script passes the form to jsInAndroid.receiveData
 * with url app/feedback/add. addFeedback stores that form as a feedbacks row, and feedbackPage
 * later lists the rows with the same phone and type. Uploads go to Store.saveFile. ID card
 * recognition reads the Base64 image, treats bad Base64 as zero bytes and passes them to
 * IdCardReader.
 */
package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Base64;
import java.util.Map;

/**
 * 全局接口：版本更新、类型字典、图片上传、身份证识别、帮助与反馈页面
 */
class AppHandler {

    private final Store mStore;

    AppHandler(Store store) {
        mStore = store;
    }

    void register(Map<String, BackendServer.Endpoint> routes) {
        routes.put("/app/upgrade/latest", this::upgradeLatest);
        routes.put("/app/type/getTypeByPid", this::getTypeByPid);
        routes.put("/app/upload/uploadImg", this::uploadImg);
        routes.put("/app/user/ocr/idcard", this::ocrIdcard);
        routes.put("/app/feedback/teacher/index", this::teacherFeedbackPage);
        routes.put("/app/feedback/student/index", this::studentFeedbackPage);
        routes.put("/app/feedback/add", this::addFeedback);
    }

    /**
     * 最新版本：platform "0" 为 Android
     */
    private String upgradeLatest(Request request) {
        JSONObject upgrade = mStore.find("upgrades", "platform", request.get("platform"));
        if (upgrade == null) {
            return Reply.fail("暂无版本信息");
        }
        JSONObject content = new JSONObject();
        content.put("versionCode", Store.text(upgrade, "versionCode"));
        content.put("url", Store.text(upgrade, "url"));
        content.put("changes", Store.text(upgrade, "changes"));
        return Reply.ok("获取成功", content);
    }

    /**
     * 按父 id 取字典：1 请假类型，7 校园服务（带 url、bgurl），8 快递公司，16 购买方式
     */
    private String getTypeByPid(Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject type : mStore.where("types", "pid", request.get("pid"))) {
            JSONObject item = new JSONObject();
            item.put("id", Store.text(type, "id"));
            item.put("name", Store.text(type, "name"));
            item.put("url", Store.text(type, "url"));
            item.put("bgurl", Store.text(type, "bgurl"));
            list.add(item);
        }
        return Reply.ok("获取成功", list);
    }

    /**
     * 上传图片（multipart，每个文件段一张），返回各图片的地址
     */
    private String uploadImg(Request request) {
        if (request.files.isEmpty()) {
            return Reply.fail("请选择要上传的图片");
        }
        JSONArray urls = new JSONArray();
        for (Request.Part part : request.files) {
            urls.add(mStore.saveFile(part.bytes, part.contentType, part.fileName));
        }
        return Reply.ok("上传成功", urls);
    }

    /**
     * 身份证识别（IdCardReader）：收到的照片原样当作裁剪结果返回，另给读出的姓名、号码和按号码第 17 位定的性别；
     * 读不出字（如国徽面）时这三项为空，不是图片时识别失败
     */
    private String ocrIdcard(Request request) {
        String image = request.get("image").replaceAll("\\s", "");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        IdCardReader card = IdCardReader.read(bytes);
        if (card == null) {
            return Reply.fail("未识别到身份证");
        }
        JSONObject content = new JSONObject();
        content.put("cropped_image", image);
        content.put("name", card.name);
        content.put("id_number", card.number);
        content.put("sex", card.number.isEmpty() ? "" : (card.number.charAt(16) - '0') % 2 == 1 ? "男" : "女");
        return Reply.ok("识别完成", content);
    }

    private String teacherFeedbackPage(Request request) {
        return feedbackPage("teacher", request.get("phone"));
    }

    private String studentFeedbackPage(Request request) {
        return feedbackPage("student", request.get("phone"));
    }

    /**
     * 帮助与反馈页：提交时把表单交给 jsInAndroid.receiveData，App 再把它 POST 到 BASEURL + url。
     * 选图片的 input 由 App 接管（打开多图选择，先上传所选图片，再把地址放进表单的 images）；
     * 页尾列出这个手机号（cookie phone）提交过的反馈和它们的图片
     */
    private String feedbackPage(String type, String phone) {
        StringBuilder mine = new StringBuilder();
        for (JSONObject feedback : mStore.where("feedbacks", "phone", phone)) {
            if (phone.isEmpty() || !type.equals(feedback.getString("type"))) {
                continue;
            }
            mine.append("<li><p>").append(escape(Store.text(feedback, "content"))).append("</p>");
            for (String image : Store.text(feedback, "images").split(",")) {
                if (!image.isEmpty()) {
                    mine.append("<img src=\"").append(escape(image)).append("\" width=\"80\">");
                }
            }
            mine.append("</li>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>帮助与反馈</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>帮助与反馈</h3>"
                + "<textarea id=\"content\" rows=\"6\" placeholder=\"请描述您遇到的问题\"></textarea><br>"
                + "<label>添加图片 <input type=\"file\" id=\"images\" accept=\"image/*\" multiple></label><br>"
                + "<button onclick=\"commit()\">提交</button>"
                + "<script>"
                + "function cookie(k){var m=document.cookie.match(new RegExp('(?:^|; )'+k+'=([^;]*)'));return m?decodeURIComponent(m[1]):'';}"
                + "function commit(){var c=document.getElementById('content').value;"
                + "if(!c){alert('请填写反馈内容');return;}"
                + "jsInAndroid.receiveData(JSON.stringify({url:'app/feedback/add',type:'" + type + "',content:c,"
                + "name:cookie('name'),phone:cookie('phone'),university:cookie('university'),college:cookie('college')}));}"
                + "</script>"
                + (mine.length() == 0 ? "" : "<h4>我的反馈</h4><ul>" + mine + "</ul>")
                + "</body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * 保存反馈（表单字段由页面给出，图片地址在 images 里，逗号分隔）
     */
    private String addFeedback(Request request) {
        if (request.get("content").trim().isEmpty()) {
            return Reply.fail("请填写反馈内容");
        }
        JSONObject feedback = new JSONObject();
        feedback.put("uuid", Store.newId());
        feedback.put("type", request.get("type"));
        feedback.put("content", request.get("content"));
        feedback.put("name", request.get("name"));
        feedback.put("phone", request.get("phone"));
        feedback.put("images", request.get("images"));
        feedback.put("createtime", String.valueOf(System.currentTimeMillis()));
        mStore.insert("feedbacks", feedback);
        return Reply.ok("提交成功，感谢您的反馈", new JSONObject());
    }
}
