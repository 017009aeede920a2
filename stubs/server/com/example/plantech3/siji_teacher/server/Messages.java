package com.example.plantech3.siji_teacher.server;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息：messages 存消息本身，receipts 记收件人
 */
class Messages {

    private Messages() {
    }

    /**
     * 建一条消息；creator 为 null 时是系统消息。messagetype 1 为个人发的通知，其他为系统消息
     */
    static JSONObject create(Store store, JSONObject creator, String title, String content, int messagetype, String messagetypename, long time) {
        JSONObject message = new JSONObject(true);
        message.put("uuid", Store.newId());
        message.put("createuseruuid", Store.text(creator, "uuid"));
        message.put("createusername", Store.text(creator, "realname"));
        message.put("createuseravatar", Store.text(creator, "headimg"));
        message.put("title", title);
        message.put("content", content);
        message.put("createtime", String.valueOf(time));
        message.put("messagetype", messagetype);
        message.put("messagetypename", messagetypename);
        store.insert("messages", message);
        return message;
    }

    static void deliver(Store store, JSONObject message, String receiveruuid) {
        for (JSONObject receipt : store.where("receipts", "messageuuid", message.getString("uuid"))) {
            if (receiveruuid.equals(receipt.getString("receiveruuid"))) {
                return;
            }
        }
        JSONObject receipt = new JSONObject(true);
        receipt.put("messageuuid", message.getString("uuid"));
        receipt.put("receiveruuid", receiveruuid);
        store.insert("receipts", receipt);
    }
}
