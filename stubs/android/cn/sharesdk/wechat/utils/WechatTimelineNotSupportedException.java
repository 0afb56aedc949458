package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException: the error
 * a Moments share reports when the installed WeChat has no Moments. The stand-in never raises it.
 */
public class WechatTimelineNotSupportedException extends Throwable {
}
