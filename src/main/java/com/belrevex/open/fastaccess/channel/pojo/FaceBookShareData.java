package com.belrevex.open.fastaccess.channel.pojo;

/**
 * 脸书分享数据，本渠道不使用
 */
public class FaceBookShareData {
}
