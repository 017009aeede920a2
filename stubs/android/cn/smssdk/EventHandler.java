// Stand-in for MobTech SMSSDK's EventHandler (cn.smssdk): receives the answers of the SMS verification service.
package cn.smssdk;

public abstract class EventHandler {
    /**
     * @param event  2 = 获取验证码，3 = 提交验证码
     * @param result -1 = 完成，0 = 出错（data 为 Throwable）
     * @param data   获取验证码完成时为 Boolean（false：需要用户输入短信里的验证码），提交验证码完成时为手机号
     */
    public abstract void afterEvent(int event, int result, Object data);
}
