// Stand-in for MobTech SMSSDK's OnSendMessageHandler: asked before a code is sent; returning true stops the sending.
package cn.smssdk;

public interface OnSendMessageHandler {
    boolean onSendMessage(String country, String phone);
}
