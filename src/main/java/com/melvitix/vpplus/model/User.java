/*
 * Holds one employee's profile as deserialized by Gson from JSON, whose keys must match these
 * field names exactly, including the leading capitals. Most getters hand back the stored value,
 * but several reshape it for display. Timestamp strings become yyyy-MM-dd text through one shared
 * static formatter, and the marriage and sex codes become Chinese labels. The status code is
 * looked up in a static table, the login id is cut at its '@', and the name is turned into pinyin
 * character by character. Setters store raw values only, so every conversion happens on read.
 */
package com.melvitix.vpplus.model;

import com.hanzi.pinyin.util.PinyinUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 用户个人信息
 */
public class User {

    private String BaseLocation;
    private String BelongLocation;// 生活地
    /**
     * The date-like fields are kept as strings so that a getter can fall back to the raw text when
     * the value is not a numeric millisecond timestamp.
     */
    private String BirthDate;// 出生日期 - 时间戳
    private String BirthPlace;// 籍贯
    private String BusiEmail;// 公司邮箱地址
    private String CompactEnd;// 合同到期时间 - 时间戳
    private String CompactRenew;// 合同续签次数
    private String CompactStart;// 合同签订日期 - 时间戳
    /**
     * Unlike the string date fields, this timestamp and the other long fields are returned
     * unformatted by their getters.
     */
    private long CreatedTime;// 账号创建时间
    private String DepName;// 所在部门
    private String DeptNo;// 部门ID
    private String DirBusiEmail;// 上级邮箱
    private String DirectorName;// 直属经理
    private String EduRecord;// 学历
    private String FamilyAddr;// 户籍所在地
    private String ForeignStudent;// 是否留学生
    private String Graduate1;// 毕业院校
    private long GraduateTime;// 毕业时间
    private String HireDate;// 入职日期
    private String IdentityCard;// 身份证号
    private String InLocation;// 所在位置
    private String IntershipEnd;// 实习结束日期 - 时间戳
    /**
     * Only the value 1 counts as married in getIsMarried; every other int, including the default
     * 0, reads as unmarried.
     */
    private int IsMarried;// 是否结婚
    private String Job;// 职务
    private String JobTitle;// 职称
    private String LoginId;// 用户名
    private String Major1;// 专业
    private String MakeCompactDate;// 合同签订日期 - 时间戳
    private String OfficialDate;// 转正日期
    private String PersonEmail;// 个人邮箱
    private String PhoneNo;// 手机号码
    private String PoliticsStatus;// 政治面貌
    private String RegisteredPlace;// 户籍
    private String RegisteredType;// 户口
    private String SOSPerson;// 紧急联系人
    private int SeqNo;// ID
    private int Sex;// 性别
    private String TrialEnd;// 试用结束日期 - 时间戳
    private long UpdateDate;// 最后修改时间
    private String UserName;// 姓名
    private String UserNo;// 工号
    /**
     * A numeric code that is turned into a label through the sUserState table in getUserStatus.
     */
    private int UserStatus;// 在职离职试用等状态

    private String nation;
    private String reserve3;
    private String roleName;// 角色权限

    private String comments;

    /**
     * One formatter is shared by all six formatting getters. No time zone is set on it, so a
     * timestamp is rendered as a date in the device's default zone.
     */
    private static final SimpleDateFormat sDateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<User> element type, which erasure would
     * otherwise hide from Gson. Without it the list elements would not be built as User objects.
     */
    public static List<User> arrayUserFromData(String str) {

        Type listType = new TypeToken<ArrayList<User>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Gson fills the fields by reflection, so the setters are not called and no date formatting
     * happens at parse time.
     */
    public static User objectFromData(String str) {

        return new Gson().fromJson(str, User.class);
    }

    public String getBaseLocation() {
        return BaseLocation;
    }

    public String getBelongLocation() {
        return BelongLocation;
    }

    /**
     * Reads BirthDate as epoch milliseconds and formats it as yyyy-MM-dd. Any exception, such as a
     * null field, non-digit text or a number too large for a long, makes the method return the
     * stored string unchanged, so a value like "abc" comes back as "abc" and null stays null.
     */
    public String getBirthDate() {
        String time = "";
        try {
            long timeStamp = Long.parseLong(BirthDate);
            time = sDateFormatter.format(new Date(timeStamp));
        } catch (Exception e) {
            time = BirthDate;
        }
        return time;
    }

    public String getBirthPlace() {
        return BirthPlace;
    }

    public String getBusiEmail() {
        return BusiEmail;
    }

    public String getComments() {
        return comments;
    }

    /**
     * Follows the same parse-then-format rule as getBirthDate, falling back to the raw CompactEnd
     * string when it is not a long.
     */
    public String getCompactEnd() {
        String time = "";
        try {
            long timeStamp = Long.parseLong(CompactEnd);
            time = sDateFormatter.format(new Date(timeStamp));
        } catch (Exception e) {
            time = CompactEnd;
        }
        return time;
    }

    public String getCompactRenew() {
        return CompactRenew;
    }

    /**
     * Formats CompactStart the same way; text that is not a number is passed through as stored.
     */
    public String getCompactStart() {
        String time = "";
        try {
            long timeStamp = Long.parseLong(CompactStart);
            time = sDateFormatter.format(new Date(timeStamp));
        } catch (Exception e) {
            time = CompactStart;
        }
        return time;
    }

    public long getCreatedTime() {
        return CreatedTime;
    }

    public String getDepName() {
        return DepName;
    }

    public String getDeptNo() {
        return DeptNo;
    }

    public String getDirBusiEmail() {
        return DirBusiEmail;
    }

    public String getDirectorName() {
        return DirectorName;
    }

    public String getEduRecord() {
        return EduRecord;
    }

    /**
     * Returns the part of LoginId before the first '@', so "name@host" yields "name". LoginId must
     * be non-null and contain '@'; otherwise indexOf gives -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public String getEmailName() {
        String s = LoginId;
        return s.substring(0, s.indexOf("@"));
    }

    public String getFamilyAddr() {
        return FamilyAddr;
    }

    public String getForeignStudent() {
        return ForeignStudent;
    }

    public String getGraduate1() {
        return Graduate1;
    }

    public long getGraduateTime() {
        return GraduateTime;
    }

    /**
     * HireDate is returned as stored, with no timestamp formatting, unlike the contract and trial
     * dates.
     */
    public String getHireDate() {
        return HireDate;
    }

    public String getIdentityCard() {
        return IdentityCard;
    }

    public String getInLocation() {
        return InLocation;
    }

    /**
     * Formats IntershipEnd with the shared formatter, or returns the stored text if parsing fails.
     */
    public String getIntershipEnd() {
        String time = "";
        try {
            long timeStamp = Long.parseLong(IntershipEnd);
            time = sDateFormatter.format(new Date(timeStamp));
        } catch (Exception e) {
            time = IntershipEnd;
        }
        return time;
    }

    /**
     * Builds a string from the int and compares it with "1", so 1 gives 已婚 and any other value,
     * such as 0 or 2, gives 未婚.
     */
    public String getIsMarried() {
        return "1".equals("" + IsMarried) ? "已婚" : "未婚";
    }

    public String getJob() {
        return Job;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public String getLoginId() {
        return LoginId;
    }

    public String getMajor1() {
        return Major1;
    }

    /**
     * Same timestamp-or-raw rule as the other date getters, applied to MakeCompactDate.
     */
    public String getMakeCompactDate() {
        String time = "";
        try {
            long timeStamp = Long.parseLong(MakeCompactDate);
            time = sDateFormatter.format(new Date(timeStamp));
        } catch (Exception e) {
            time = MakeCompactDate;
        }
        return time;
    }

    public String getNation() {
        return nation;
    }

    /**
     * OfficialDate is formatted when it parses as a long and returned raw otherwise.
     */
    public String getOfficialDate() {
        String time = "";
        try {
            long timeStamp = Long.parseLong(OfficialDate);
            time = sDateFormatter.format(new Date(timeStamp));
        } catch (Exception e) {
            time = OfficialDate;
        }
        return time;
    }

    public String getPersonEmail() {
        return PersonEmail;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public String getPoliticsStatus() {
        return PoliticsStatus;
    }

    public String getRegisteredPlace() {
        return RegisteredPlace;
    }

    public String getRegisteredType() {
        return RegisteredType;
    }

    public String getReserve3() {
        return reserve3;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSOSPerson() {
        return SOSPerson;
    }

    public int getSeqNo() {
        return SeqNo;
    }

    /**
     * Only code 1 maps to 男; every other value, including the default 0, maps to 女.
     */
    public String getSex() {
        return "1".equals("" + Sex) ? "男" : "女";
    }

    /**
     * TrialEnd follows the same timestamp-or-raw conversion.
     */
    public String getTrialEnd() {
        String time = "";
        try {
            long timeStamp = Long.parseLong(TrialEnd);
            time = sDateFormatter.format(new Date(timeStamp));
        } catch (Exception e) {
            time = TrialEnd;
        }
        return time;
    }

    public long getUpdateDate() {
        return UpdateDate;
    }

    public String getUserName() {
        return UserName;
    }

    /**
     * Converts UserName one char at a time through PinyinUtil.toPinyin and joins the results in
     * order with no separator. UserName must be non-null, or length() throws NullPointerException;
     * an empty name yields an empty string.
     */
    public String getUserNamePinyin() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < UserName.length(); i++) {
            sb.append(PinyinUtil.toPinyin(UserName.charAt(i)));
        }

        return sb.toString();
    }

    public String getUserNo() {
        return UserNo;
    }

    /**
     * A static lookup from status code to label, shared by every instance and filled once by the
     * static block below when the class loads.
     */
    private static final HashMap<Integer, String> sUserState = new HashMap<Integer, String>();

    static {
        // 员工状态编号与名称
        sUserState.put(1, "试用");
        // Codes 1 through 15 are registered, each with its own label.
        sUserState.put(2, "实习");
        sUserState.put(3, "在职");
        sUserState.put(4, "辞职");
        sUserState.put(5, "辞退");
        sUserState.put(6, "退休");
        sUserState.put(7, "停职");
        sUserState.put(8, "自然解聘");
        sUserState.put(9, "退休返聘");
        sUserState.put(10, "离职");
        sUserState.put(11, "直接删除人员");
        sUserState.put(12, "停薪留职");
        sUserState.put(13, "应届毕业生试用");
        sUserState.put(14, "结束实习");
        sUserState.put(15, "外围");
    }

    /**
     * Returns null for any UserStatus that has no entry, such as the default 0 or a code above 15.
     * The int is boxed to Integer for the map lookup.
     */
    public String getUserStatus() {
        return sUserState.get(UserStatus);
    }

    public void setBaseLocation(String BaseLocation) {
        this.BaseLocation = BaseLocation;
    }

    public void setBelongLocation(String BelongLocation) {
        this.BelongLocation = BelongLocation;
    }

    /**
     * Stores the raw text or timestamp string; formatting happens only in getBirthDate.
     */
    public void setBirthDate(String BirthDate) {
        this.BirthDate = BirthDate;
    }

    public void setBirthPlace(String BirthPlace) {
        this.BirthPlace = BirthPlace;
    }

    public void setBusiEmail(String BusiEmail) {
        this.BusiEmail = BusiEmail;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCompactEnd(String CompactEnd) {
        this.CompactEnd = CompactEnd;
    }

    public void setCompactRenew(String CompactRenew) {
        this.CompactRenew = CompactRenew;
    }

    public void setCompactStart(String CompactStart) {
        this.CompactStart = CompactStart;
    }

    public void setCreatedTime(long CreatedTime) {
        this.CreatedTime = CreatedTime;
    }

    public void setDepName(String DepName) {
        this.DepName = DepName;
    }

    public void setDeptNo(String DeptNo) {
        this.DeptNo = DeptNo;
    }

    public void setDirBusiEmail(String DirBusiEmail) {
        this.DirBusiEmail = DirBusiEmail;
    }

    public void setDirectorName(String DirectorName) {
        this.DirectorName = DirectorName;
    }

    public void setEduRecord(String EduRecord) {
        this.EduRecord = EduRecord;
    }

    public void setFamilyAddr(String FamilyAddr) {
        this.FamilyAddr = FamilyAddr;
    }

    public void setForeignStudent(String ForeignStudent) {
        this.ForeignStudent = ForeignStudent;
    }

    public void setGraduate1(String Graduate1) {
        this.Graduate1 = Graduate1;
    }

    public void setGraduateTime(long GraduateTime) {
        this.GraduateTime = GraduateTime;
    }

    public void setHireDate(String HireDate) {
        this.HireDate = HireDate;
    }

    public void setIdentityCard(String IdentityCard) {
        this.IdentityCard = IdentityCard;
    }

    public void setInLocation(String InLocation) {
        this.InLocation = InLocation;
    }

    public void setIntershipEnd(String IntershipEnd) {
        this.IntershipEnd = IntershipEnd;
    }

    public void setIsMarried(int IsMarried) {
        this.IsMarried = IsMarried;
    }

    public void setJob(String Job) {
        this.Job = Job;
    }

    public void setJobTitle(String JobTitle) {
        this.JobTitle = JobTitle;
    }

    public void setLoginId(String LoginId) {
        this.LoginId = LoginId;
    }

    public void setMajor1(String Major1) {
        this.Major1 = Major1;
    }

    public void setMakeCompactDate(String MakeCompactDate) {
        this.MakeCompactDate = MakeCompactDate;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setOfficialDate(String OfficialDate) {
        this.OfficialDate = OfficialDate;
    }

    public void setPersonEmail(String PersonEmail) {
        this.PersonEmail = PersonEmail;
    }

    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }

    public void setPoliticsStatus(String PoliticsStatus) {
        this.PoliticsStatus = PoliticsStatus;
    }

    public void setRegisteredPlace(String RegisteredPlace) {
        this.RegisteredPlace = RegisteredPlace;
    }

    public void setRegisteredType(String RegisteredType) {
        this.RegisteredType = RegisteredType;
    }

    public void setReserve3(String reserve3) {
        this.reserve3 = reserve3;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSOSPerson(String SOSPerson) {
        this.SOSPerson = SOSPerson;
    }

    public void setSeqNo(int SeqNo) {
        this.SeqNo = SeqNo;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public void setTrialEnd(String TrialEnd) {
        this.TrialEnd = TrialEnd;
    }

    public void setUpdateDate(long UpdateDate) {
        this.UpdateDate = UpdateDate;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setUserNo(String UserNo) {
        this.UserNo = UserNo;
    }

    public void setUserStatus(int UserStatus) {
        this.UserStatus = UserStatus;
    }
}
