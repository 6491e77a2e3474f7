/*
 * Serializable holder for one entry of the interactive platform's document list: state, content,
 * submit time, transaction id and transaction name, all Strings. Only setters are declared, so no
 * method in this class reads the values back.
 */
package com.eldero.model.entity;

import java.io.Serializable;

/**
 * 功能：互动平台我的证件实体类
 */
public class HuDongPlatformMyFileEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 状态
     */
    private String state;
    /**
     * 内容
     */
    private String content;
    /**
     * 提交时间
     */
    private String submitdate;
    /**
     * 办件id
     */
    private String transactid;
    /**
     * 办件名称
     */
    private String transactname;

    public void setState(String state) {
        this.state = state;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubmitdate(String submitdate) {
        this.submitdate = submitdate;
    }

    public void setTransactid(String transactid) {
        this.transactid = transactid;
    }

    public void setTransactname(String transactname) {
        this.transactname = transactname;
    }
}
