package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatClientNotExistException: the error a
 * WeChat share reports when the WeChat app is not installed. The stand-in never raises it.
 */
public class WechatClientNotExistException extends Throwable {
}
