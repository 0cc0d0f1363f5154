package com.oblafen.framework.weixin.message;

/**
 * 微信前台显示用消息类型
 * 
 */
public enum ResMessageType {

    /**
     * key is V_RES_ followed by code, e.g. SH with code 021 gives V_RES_021. Codes are strings so
     * that leading zeros are kept.
     */
    SH(1L, "V_RES_021", "上海", "021", "SH"),
    HZ(53L, "V_RES_0571", "杭州", "0571", "HZ"),
    SZ(58L, "V_RES_0755", "深圳", "0755", "SZ"),
    GZ(59L, "V_RES_020", "广州", "020", "GZ"),
    TJ(66L, "V_RES_022", "天津", "022", "TJ"),
    CQ(55L, "V_RES_023", "重庆", "023", "CQ"),
    HRB(72L, "V_RES_0451", "哈尔滨", "0451", "HRB"),
    SY(62L, "V_RES_024", "沈阳", "024", "SY"),
    XA(61L, "V_RES_029", "西安", "029", "XA"),
    WLMQ(65L, "V_RES_0991", "乌鲁木齐", "0991", "WLMQ"),
    /**
     * ALL uses id 0 and code 0. City ids are not sequential, so look entries up by id, not by
     * ordinal.
     */
    ALL(0L, "V_RES_0", "所有", "0", "ALL");


    /**
     * ID
     */
    private Long id;

    /**
     * KEY
     */
    private String key;

    /**
     * 显示值
     */
    private String name;

    /**
     * CODE
     */
    private String code;

    /**
     * 英文名字
     */
    private String shortName;

    /**
     * @param id ID
     * @param key  KEY
     * @param name 名字
     * @param code CODE
     * @param shortName 英文名字
     */
    private ResMessageType(Long id, String key, String name, String code, String shortName) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.code = code;
        this.shortName = shortName;
    }


    /**
     * 获取ID
     * @return ID
     */
    public Long getId() {
        return id;
    }

    /**
     * 设置ID
     * @param id ID
     */
    public void setId(Long id) {
        // Enum constants are shared, so any setter changes the value for every caller and changes
        // what getByKey and getById match.
        this.id = id;
    }

    /**
     * 获取KEY
     * @return KEY
     */
    public String getKey() {
        return key;
    }

    /**
     * 设置KEY
     * @param key KEY
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * 根据key获取枚举
     * @param key KEY
     * @return 对应的枚举, 不存在时返回null
     */
    public static ResMessageType getByKey(String key) {
        for (ResMessageType type : ResMessageType.values()) {
            // The constant's key is the receiver, so a null argument finds no match instead of
            // throwing. The first match in declaration order wins.
            if (type.getKey().equals(key)) {
                return type;
            }
        }

        return null;
    }

    /**
     * 根据id获取枚举
     * @param id id
     * @return 对应的枚举, 不存在时返回null
     */
    public static ResMessageType getById(Long id) {
        for (ResMessageType type : ResMessageType.values()) {
            // Long.equals compares values, so any boxed id holding the same number matches.
            if (type.getId().equals(id)) {
                return type;
            }
        }

        return null;
    }

    /**
     * 获取中文名字
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置中文名字
     * @param name 名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取code
     * @return code
     */
    public String getCode() {
        return code;
    }

    /**
     * 设置code
     * @param code code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取英文名字
     * @return shortName
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * 设置英文名字
     * @param shortName 英文名字
     */
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

}
