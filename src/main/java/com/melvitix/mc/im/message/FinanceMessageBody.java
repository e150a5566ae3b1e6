/*
 * Abstract message body holding the string fields of a money transfer: amount, payee and payer
 * account numbers, remark, status result, and the unique ID of the chat message the transaction
 * started from. The fields are package-private, so subclasses and classes in this package can set
 * them without the setters. Nothing is parsed or checked; amount and result are kept as plain
 * strings.
 */
package com.melvitix.mc.im.message;

/**
 * @description 财务类
 */
public abstract class FinanceMessageBody extends MessageBody {

    //交易金额
    String amount;
    //收款方账号
    String payeeAcNo;
    //付款方账号
    String payerAcNo;
    //交易备注
    String remark;
    //交易状态
    String result;
    //交易原聊天信息唯一ID
    String originalMsgId;

    public String getAmount() {
        return this.amount;
    }

    public String getOriginalMsgId() {
        return this.originalMsgId;
    }

    public String getPayeeAcNo() {
        return this.payeeAcNo;
    }

    public String getPayerAcNo() {
        return this.payerAcNo;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getResult() {
        return this.result;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOriginalMsgId(String originalMsgId) {
        this.originalMsgId = originalMsgId;
    }

    public void setPayeeAcNo(String payeeAcNo) {
        this.payeeAcNo = payeeAcNo;
    }

    public void setPayerAcNo(String payerAcNo) {
        this.payerAcNo = payerAcNo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
