/*
 * Holds the reply of the QR-code creation call; its ticket is passed as the Ticket argument of
 * GET_QRCODE to fetch the image.
 */
package com.oblafen.framework.weixin.message.json.receive;

/**
 * 二维码ticket
 */
public class Ticket extends WeChatResponseMessage {

    /**
     * 凭借此ticket可以换取二维码
     */
    private String ticket;

    /**
     * 二维码有效时间，单位：秒
     */
    private int expire_seconds;

    /**
     * 二维码图片解析后的地址
     */
    private String url;

    public String getTicket() {
        return ticket;
    }
}
