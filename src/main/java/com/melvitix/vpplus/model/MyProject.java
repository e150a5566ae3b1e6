/*
 * Holds one project record that arrives as JSON and can be passed between Android components as a
 * Parcelable. The two static factories build instances with Gson, matching JSON keys to the field
 * names exactly as written, so "ProName" and "approvalDate" must keep their case. For Parcel
 * transport, writeToParcel writes every field in a fixed sequence and the Parcel constructor reads
 * them back in that same sequence, with CREATOR as the entry point the platform calls. Getters and
 * setters only store and return values, with no checks or conversions.
 */
package com.melvitix.vpplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields absent from the JSON keep Java defaults: null for the String fields and 0 for the long
 * date fields, so a 0 date cannot be told apart from a missing one.
 */
public class MyProject implements Parcelable{

	private long ActSDate;

	private long AppointDate;

	private long BudgetEDate;

	private long BudgetSDate;

	private String CostCenter;

	private String DeptNo;

	private String DepName;

	private String DirectNoA;

	private String DirectNoAName;

	private String EndCustId;

	private String Principal;

	private String PrincipalName;

	private String ProId;

	private String ProManager;

	private String ProManagerName;

	private String ProName;

	private String ProSort;

	private String ProType;

	private String Product;

	private String ProjectNo;

	private String Status;
	
	private String contractMoney;
	
	private String contractStatus;
	
	private String itemA;
	
	private String itemB;
	
	private String salesNoA;
	
	private String salesNoAName ;
	
	private String salesNoB;
	
	private String salesNoBName;
	
	private String Description;
	
	private long approvalDate;
	
	private String ProjectLocation;
	
	private long ActEDate;
	
	/**
	 * Parses a single JSON object; per Gson, a null or empty string yields null rather than an
	 * instance, and malformed JSON throws JsonSyntaxException.
	 */
	public static MyProject objectFromData(String str) {

		return new Gson().fromJson(str, MyProject.class);
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds
	 * MyProject elements instead of generic maps. Input must be a JSON array, e.g.
	 * [{"ProId":"a"},{}] gives a two-element list whose second entry has every field null or 0.
	 */
	public static List<MyProject> arrayObjectFromData(String str) {

		Type listType = new TypeToken<ArrayList<MyProject>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}


	public long getActEDate() {
		return ActEDate;
	}


	public long getActSDate() {
		return ActSDate;
	}


	public long getAppointDate() {
		return AppointDate;
	}

	public long getApprovalDate() {
		return approvalDate;
	}


	public long getBudgetEDate() {
		return BudgetEDate;
	}


	public long getBudgetSDate() {
		return BudgetSDate;
	}

	
	/**
	 * The amount is kept as a String, so callers must parse it before doing any arithmetic.
	 */
	public String getContractMoney() {
		return contractMoney;
	}


	public String getContractStatus() {
		return contractStatus;
	}


	public String getCostCenter() {
		return CostCenter;
	}


	public String getDepName() {
		return DepName;
	}


	public String getDeptNo() {
		return DeptNo;
	}


	public String getDescription() {
		return Description;
	}


	public String getDirectNoA() {
		return DirectNoA;
	}


	public String getDirectNoAName() {
		return DirectNoAName;
	}


	public String getEndCustId() {
		return EndCustId;
	}

	public String getItemA() {
		return itemA;
	}


	public String getItemB() {
		return itemB;
	}


	public String getPrincipal() {
		return Principal;
	}

	public String getPrincipalName() {
		return PrincipalName;
	}


	public String getProId() {
		return ProId;
	}


	public String getProManager() {
		return ProManager;
	}


	public String getProManagerName() {
		return ProManagerName;
	}


	public String getProName() {
		return ProName;
	}


	public String getProSort() {
		return ProSort;
	}


	public String getProType() {
		return ProType;
	}


	public String getProduct() {
		return Product;
	}


	public String getProjectLocation() {
		return ProjectLocation;
	}


	public String getProjectNo() {
		return ProjectNo;
	}


	public String getSalesNoA() {
		return salesNoA;
	}


	public String getSalesNoAName() {
		return salesNoAName;
	}


	public String getSalesNoB() {
		return salesNoB;
	}


	public String getSalesNoBName() {
		return salesNoBName;
	}


	public String getStatus() {
		return Status;
	}


	public void setActEDate(long actEDate) {
		ActEDate = actEDate;
	}


	public void setActSDate(long actSDate) {
		ActSDate = actSDate;
	}


	public void setAppointDate(long appointDate) {
		AppointDate = appointDate;
	}


	public void setApprovalDate(long approvalDate) {
		this.approvalDate = approvalDate;
	}


	public void setBudgetEDate(long budgetEDate) {
		BudgetEDate = budgetEDate;
	}


	public void setBudgetSDate(long budgetSDate) {
		BudgetSDate = budgetSDate;
	}


	public void setContractMoney(String contractMoney) {
		this.contractMoney = contractMoney;
	}


	public void setContractStatus(String contractStatus) {
		this.contractStatus = contractStatus;
	}


	public void setCostCenter(String costCenter) {
		CostCenter = costCenter;
	}


	public void setDepName(String depName) {
		DepName = depName;
	}


	public void setDeptNo(String deptNo) {
		DeptNo = deptNo;
	}


	public void setDescription(String description) {
		Description = description;
	}


	public void setDirectNoA(String directNoA) {
		DirectNoA = directNoA;
	}


	public void setDirectNoAName(String directNoAName) {
		DirectNoAName = directNoAName;
	}


	public void setEndCustId(String endCustId) {
		EndCustId = endCustId;
	}


	public void setItemA(String itemA) {
		this.itemA = itemA;
	}


	public void setItemB(String itemB) {
		this.itemB = itemB;
	}


	public void setPrincipal(String principal) {
		Principal = principal;
	}

	public void setPrincipalName(String principalName) {
		PrincipalName = principalName;
	}


	public void setProId(String proId) {
		ProId = proId;
	}


	public void setProManager(String proManager) {
		ProManager = proManager;
	}


	public void setProManagerName(String proManagerName) {
		ProManagerName = proManagerName;
	}


	public void setProName(String proName) {
		ProName = proName;
	}


	public void setProSort(String proSort) {
		ProSort = proSort;
	}


	public void setProType(String proType) {
		ProType = proType;
	}


	public void setProduct(String product) {
		Product = product;
	}


	public void setProjectLocation(String projectLocation) {
		ProjectLocation = projectLocation;
	}


	public void setProjectNo(String projectNo) {
		ProjectNo = projectNo;
	}


	public void setSalesNoA(String salesNoA) {
		this.salesNoA = salesNoA;
	}


	public void setSalesNoAName(String salesNoAName) {
		this.salesNoAName = salesNoAName;
	}


	public void setSalesNoB(String salesNoB) {
		this.salesNoB = salesNoB;
	}


	public void setSalesNoBName(String salesNoBName) {
		this.salesNoBName = salesNoBName;
	}


	public void setStatus(String status) {
		Status = status;
	}

	/**
	 * Static, so one map is shared by every instance; it starts empty and is neither written to
	 * nor read from the Parcel.
	 */
	public static final Map<String, String> statusMap = new HashMap<>();

	/**
	 * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Parcel
	 * data carries no field names, so a swapped or missing read shifts every later value into the
	 * wrong field. readString gives back null where a null String was written. Protected, so it is
	 * reached through CREATOR.
	 */
	protected MyProject(Parcel in) {
		ActSDate = in.readLong();
		AppointDate = in.readLong();
		BudgetEDate = in.readLong();
		BudgetSDate = in.readLong();
		CostCenter = in.readString();
		DeptNo = in.readString();
		DepName = in.readString();
		DirectNoA = in.readString();
		DirectNoAName = in.readString();
		EndCustId = in.readString();
		Principal = in.readString();
		PrincipalName = in.readString();
		ProId = in.readString();
		ProManager = in.readString();
		ProManagerName = in.readString();
		ProName = in.readString();
		ProSort = in.readString();
		ProType = in.readString();
		Product = in.readString();
		ProjectNo = in.readString();
		Status = in.readString();
		// approvalDate sits between Status and contractStatus here, matching its position in
		// writeToParcel rather than its declaration position; ActEDate likewise comes after
		// Description.
		approvalDate = in.readLong();
		contractStatus = in.readString();
		itemA = in.readString();
		itemB = in.readString();
		salesNoA = in.readString();
		salesNoAName = in.readString();
		salesNoB = in.readString();
		salesNoBName = in.readString();
		Description = in.readString();
		ActEDate = in.readLong();
		contractMoney = in.readString();
		ProjectLocation = in.readString();
	}

	/**
	 * 0 means the Parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes four long dates first, then Strings, with approvalDate and ActEDate interleaved among
	 * the Strings. Any new field must be added at the same position here and in the Parcel
	 * constructor. flags is not consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(ActSDate);
		dest.writeLong(AppointDate);
		dest.writeLong(BudgetEDate);
		dest.writeLong(BudgetSDate);
		dest.writeString(CostCenter);
		dest.writeString(DeptNo);
		dest.writeString(DepName);
		dest.writeString(DirectNoA);
		dest.writeString(DirectNoAName);
		dest.writeString(EndCustId);
		dest.writeString(Principal);
		dest.writeString(PrincipalName);
		dest.writeString(ProId);
		dest.writeString(ProManager);
		dest.writeString(ProManagerName);
		dest.writeString(ProName);
		dest.writeString(ProSort);
		dest.writeString(ProType);
		dest.writeString(Product);
		dest.writeString(ProjectNo);
		dest.writeString(Status);
		dest.writeLong(approvalDate);
		dest.writeString(contractStatus);
		dest.writeString(itemA);
		dest.writeString(itemB);
		dest.writeString(salesNoA);
		dest.writeString(salesNoAName);
		dest.writeString(salesNoB);
		dest.writeString(salesNoBName);
		dest.writeString(Description);
		dest.writeLong(ActEDate);
		dest.writeString(contractMoney);
		dest.writeString(ProjectLocation);
	}

	/**
	 * The platform looks up this public static field by the name CREATOR to unmarshal instances.
	 * createFromParcel delegates to the Parcel constructor, and newArray supplies a typed array of
	 * the requested size filled with nulls.
	 */
	public static final Creator<MyProject> CREATOR = new Creator<MyProject>() {
		@Override
		public MyProject createFromParcel(Parcel in) {
			return new MyProject(in);
		}

		@Override
		public MyProject[] newArray(int size) {
			return new MyProject[size];
		}
	};
}
