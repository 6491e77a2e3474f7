/*
 * Serializable result of submitting a transaction on the interactive platform: a result code, a
 * message, a transaction number and a query code. All are Strings, set and read through plain
 * accessors with no checks.
 */
package com.eldero.model.entity;

import java.io.Serializable;

/**
 * 功能：互动平台获取办件的实体
 *
 */
public class HudongPlatformSubmitEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // 办件验证结果属性
    private String submitResult;

    public String getSubmitResult() {
        return submitResult;
    }

    public void setSubmitResult(String submitResult) {
        this.submitResult = submitResult;
    }

    public String getSubmitMessage() {
        return submitMessage;
    }

    public void setSubmitMessage(String submitMessage) {
        this.submitMessage = submitMessage;
    }

    public String getSubmitTransactno() {
        return submitTransactno;
    }

    public void setSubmitTransactno(String submitTransactno) {
        this.submitTransactno = submitTransactno;
    }

    public String getSubmitQuerycode() {
        return submitQuerycode;
    }

    public void setSubmitQuerycode(String submitQuerycode) {
        this.submitQuerycode = submitQuerycode;
    }

    /**
     * These three fields are declared after their accessors, which Java allows; all four fields
     * start as null until set.
     */
    private String submitMessage;
    private String submitTransactno;
    private String submitQuerycode;


}
