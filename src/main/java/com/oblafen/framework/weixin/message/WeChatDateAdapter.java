/*
 * JAXB adapter that converts WeChat's Unix-second timestamps in XML to Date and back.
 */
package com.oblafen.framework.weixin.message;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XMLJavaTypeAdapter
 * 
 */
public class WeChatDateAdapter extends XmlAdapter<String, Date> {

    /**
     * 将Unix时间戳解码成JAVA的时间
     * @param value Unix时间戳
     * @return JAVA的时间
     */
    @Override
    public Date unmarshal(String value) throws Exception {
        try {
            // Multiplying seconds by 1000 gives milliseconds, so "1400000000" becomes
            // 1400000000000. A null or non-numeric value goes to the catch and yields null.
            return new Date(Long.parseLong(value) * 1000);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 将JAVA的时间编码成Unix时间戳
     * @param value JAVA的时间
     * @return Unix时间戳
     */
    @Override
    public String marshal(Date value) throws Exception {
        // Integer division drops the milliseconds, so a time of 1500 ms is written as "1".
        return String.valueOf(value.getTime() / 1000);
    }
}
