/*
 * Red-packet payload built on FinanceMessageBody, holding payer and payee account numbers, an
 * amount and a remark as strings, or an original message id. Only the four strings are written to
 * and read from a parcel.
 */
package com.melvitix.mc.im.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 功能描述: <br>
 * 红包消息<br>
 */
public class RedbagMessageBody extends FinanceMessageBody {
    public RedbagMessageBody(){
        super();
    }
    public RedbagMessageBody(String payerAcNo, String payeeAcNo, String amount, String remark) {
        super();
        this.payerAcNo = payerAcNo;
        this.payeeAcNo = payeeAcNo;
        // The amount is kept as text, so no parsing or rounding happens here.
        this.amount = amount;
        this.remark = remark;
    }

    /**
     * Sets only originalMsgId and leaves the account, amount and remark fields untouched.
     */
    public RedbagMessageBody(String orgMsgId) {
        super();
        this.originalMsgId = orgMsgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as read in RedbagMessageBody(Parcel)
        dest.writeString(payeeAcNo);
        dest.writeString(payerAcNo);
        dest.writeString(amount);
        dest.writeString(remark);
    }
    public static final Parcelable.Creator<RedbagMessageBody> CREATOR = new Creator<RedbagMessageBody>() {

        @Override
        public RedbagMessageBody[] newArray(int size) {
            return new RedbagMessageBody[size];
        }

        @Override
        public RedbagMessageBody createFromParcel(Parcel source) {
            return new RedbagMessageBody(source);
        }

    };

    /**
     * Reads payee before payer, mirroring writeToParcel; changing the order on one side alone
     * would swap the two accounts.
     */
    private RedbagMessageBody(Parcel source) {
        super();
        this.payeeAcNo = source.readString();
        this.payerAcNo = source.readString();
        this.amount = source.readString();
        this.remark = source.readString();
    }
}
