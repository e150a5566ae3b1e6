/*
 * Holds one menu or headline entry: its id, name, hint, entry URL, image, image source, entry
 * type, item type, string parameters, image URLs and an optional list of child entries, so entries
 * can nest into a tree. Entries come from Gson parsing of JSON text or of the channel.json,
 * sample.json and setting.json assets, from the two fixed factory methods, or from a Parcel.
 * toJson and writeToParcel send them back out. isSelected and savePreference share a string set
 * kept through PreferencesUtils under the entry's ActionId, holding the "Id" parameter of entries
 * already saved.
 */
package com.melvitix.vpplus.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvitix.vpplus.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements both Parcelable, for passing between Android components, and Serializable; MenuList
 * holds further ActionItem objects, so every operation that walks fields also walks the child
 * tree.
 */
public class ActionItem implements Parcelable, Serializable {

  // 头条图片来源：客户端
  public static final String IMG_SOURCE_CLIENT     = "client";
  // 头条图片来源：优先客户端
  public static final String IMG_SOURCE_PRIORITY   = "priorityClient";
  // 头条图片来源：服务器网络
  public static final String IMG_SOURCE_INTERNET   = "internet";

  // 栏目项类型：菜单
  public static final String ITEM_TYPE_MENU        = "menu";
  // 栏目项类型：头条只有1条图片
  public static final String ITEM_TYPE_IMG1        = "headline1image";
  // 栏目项类型：头条有3条图片
  public static final String ITEM_TYPE_IMG3        = "headline3image";
  // 栏目项类型：广告页
  public static final String ITEM_TYPE_ADVERT      = "advert";

  // 栏目入口类型：原生页面
  public static final String ENTRY_TYPE_NATIVE     = "native";
  // 栏目入口类型：VX程序
  public static final String ENTRY_TYPE_VX         = "vx";
  // 栏目入口类型：WebView
  public static final String ENTRY_TYPE_WEB        = "web";

  public static final String ID_MENU_20101 = "20101";
  public static final String ID_MENU_20102 = "20102";
  public static final String ID_MENU_20103 = "20103";
  public static final String ID_MENU_20104 = "20104";
  public static final String ID_MENU_20105 = "20105";
  public static final String ID_MENU_20106 = "20106";
  public static final String ID_MENU_20107 = "20107";
  public static final String ID_MENU_60101 = "60101";
  public static final String ID_MENU_60102 = "60102";
  public static final String ID_MENU_60103 = "60103";
  public static final String ID_MENU_60111 = "60111";
  public static final String ID_MENU_60112 = "60112";
  public static final String ID_MENU_60201 = "60201";
  public static final String ID_MENU_60202 = "60202";
  public static final String ID_MENU_60203 = "60203";
  public static final String ID_MENU_60204 = "60204";
  public static final String ID_MENU_60205 = "60205";

  // 缓存key：已选头条文章编号
  public static final String PREFERENCE_SELECTED_HEADLINE = "SelectedHeadline";

  // 栏目编号
  private String          ActionId = "";
  // 栏目名称
  private String          ActionName = "";
  // 栏目详情(描述,提示)
  private String          ActionHint = "";
  // 栏目入口程序地址
  private String          ActionUrl = "";
  // 栏目入口图片
  private String          ActionImage = "";
  // 图片来源:用于头条
  private String          ImageSource = "";
  // 栏目入口类型
  private String          EntryType = "";
  // 栏目项类型
  private String          ItemType = "";
  // 栏目参数列表
  private Map<String, String> Params;
  // 栏目图片资源列表
  private List<String>    ImageUrl;
  // 子栏目列表
  private List<ActionItem> MenuList;

  /**
   * 创建关于项.
   * @return item
   */
  public static ActionItem actionAbout() {
    // Only id, name and image are set; the other string fields keep their empty-string defaults
    // and Params, ImageUrl and MenuList stay null.
    ActionItem item = new ActionItem();
    item.setActionId("about_vp");
    item.setActionName("关于");
    item.setActionImage("icon_menu_default");
    return item;
  }

  /**
   * 创建学院项.
   * @return item
   */
  public static ActionItem actionSchool() {
    ActionItem item = new ActionItem();
    item.setActionId("csii_school");
    item.setActionName("晨星学院");
    item.setActionImage("icon_menu_default");
    return item;
  }

  /** 添加子菜单列表. */
  public void addMenuList(ActionItem... actionItems) {
    // The list is created lazily, so MenuList stays null until the first call; a call with no
    // arguments still creates an empty list.
    if (MenuList == null) {
      MenuList = new ArrayList<ActionItem>();
    }
    // Items are appended in argument order with no duplicate check, so addMenuList(actionAbout(),
    // actionSchool()) yields a list of two items, and calling it twice yields four.
    for (ActionItem actionItem : actionItems) {
      MenuList.add(actionItem);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the Parcel constructor field for field; writeTypedList sends each
    // child through this same method, so the whole subtree is flattened into the Parcel.
    dest.writeString(ActionId);
    dest.writeString(ActionName);
    dest.writeString(ActionHint);
    dest.writeString(ActionUrl);
    dest.writeString(ActionImage);
    dest.writeString(ImageSource);
    dest.writeString(EntryType);
    dest.writeString(ItemType);
    dest.writeMap(Params);
    dest.writeStringList(ImageUrl);
    dest.writeTypedList(MenuList);
  }

  // 从Parcel创建对象
  public static final Parcelable.Creator<ActionItem> CREATOR = new Parcelable.Creator<ActionItem>() {
    @Override
    public ActionItem createFromParcel(Parcel source) {
      // Delegates to the protected constructor, which reads the fields back in the order they were
      // written.
      return new ActionItem(source);
    }

    @Override
    public ActionItem[] newArray(int size) {
      return new ActionItem[size];
    }
  };

  /**
   * Gson uses this no-argument constructor, so JSON keys that are absent leave the string fields
   * at "" rather than null.
   */
  public ActionItem() {}
  protected ActionItem(Parcel in) {
    // 顺序与writeToParcel对应
    ActionId        = in.readString();
    ActionName      = in.readString();
    ActionHint      = in.readString();
    ActionUrl       = in.readString();
    ActionImage     = in.readString();
    ImageSource     = in.readString();
    EntryType       = in.readString();
    ItemType        = in.readString();
    // readHashMap returns an untyped HashMap that is assigned to the String-to-String field; its
    // entries are whatever writeMap wrote.
    Params          = in.readHashMap(String.class.getClassLoader());
    ImageUrl        = in.createStringArrayList();
    // Children are rebuilt through this class's own CREATOR, so nesting is restored to any depth;
    // a null list written out comes back as null.
    MenuList        = in.createTypedArrayList(CREATOR);
  }

  /*----------------------------------------------------------------------------------------------*/

  /** 按ActionId、ActionUrl和参数比较. */
  public boolean equals(ActionItem actionItem) {
    // Two items are equal when ActionId and ActionUrl match and Params serialize to the same JSON
    // text; a null argument throws NullPointerException when its id is read.
    return this == actionItem || (getActionId().equals(actionItem.getActionId())
        && getActionUrl().equals(actionItem.getActionUrl())
        && getParamsStr().equals(actionItem.getParamsStr()));
  }

  public String getActionHint() {
    return ActionHint;
  }

  public String getActionId() {
    return ActionId;
  }

  public String getActionImage() {
    return ActionImage;
  }

  public String getActionName() {
    return ActionName;
  }

  public String getActionUrl() {
    return ActionUrl;
  }

  public String getEntryType() {
    return EntryType;
  }

  public String getImageSource() {
    return ImageSource;
  }

  public List<String> getImageUrl() {
    return ImageUrl;
  }

  public String getItemType() {
    return ItemType;
  }

  public List<ActionItem> getMenuList() {
    return MenuList;
  }

  public Map<String, String> getParams() {
    // When Params is null a new empty map is returned each time, so entries put into that returned
    // map are not kept on the item.
    return Params == null ? new HashMap<String, String>() : Params;
  }

  /** 参数的json字符串. */
  public String getParamsStr() {
    // Used by equals; with no params this yields "{}", so two items without params compare equal
    // on this part.
    return new Gson().toJson(getParams());
  }

  /** 当前资讯项是否已经被选中. */
  public boolean isSelected(Context context) {
    // Example: ActionId "20101" with Params {"Id":"42"} returns true only if the set stored under
    // key "20101" contains "42"; a missing set gives false.
    Set<String> selectedSet = PreferencesUtils.getConfigStringSet(context, getActionId());
    return selectedSet != null && new HashSet<String>(selectedSet).contains(getParams().get("Id"));
  }

  /** 保存缓存. */
  public void savePreference(Context context) {
    Set<String> selectedSet = PreferencesUtils.getConfigStringSet(context, getActionId());
    if (selectedSet == null) {
      selectedSet = new HashSet<String>();
    }
    selectedSet = new HashSet<String>(selectedSet); // 复制为新集合后再写回
    // If Params has no "Id" entry the looked-up value is null, and that null is what gets checked
    // and added.
    if (!selectedSet.contains(getParams().get("Id"))) {
      selectedSet.add(getParams().get("Id"));
    }
    // The whole set is written back under the ActionId key, so every item sharing that ActionId
    // shares one selection set.
    PreferencesUtils.putConfigStringSet(context, getActionId(), selectedSet);
  }

  public void setActionHint(String actionHint) {
    ActionHint = actionHint;
  }

  public void setActionId(String actionId) {
    ActionId = actionId;
  }

  public void setActionImage(String actionImage) {
    ActionImage = actionImage;
  }

  public void setActionName(String actionName) {
    ActionName = actionName;
  }

  public void setActionUrl(String actionUrl) {
    ActionUrl = actionUrl;
  }

  public void setEntryType(String entryType) {
    EntryType = entryType;
  }

  public void setImageSource(String imageSource) {
    ImageSource = imageSource;
  }

  public void setImageUrl(List<String> imageUrl) {
    ImageUrl = imageUrl;
  }

  public void setItemType(String itemType) {
    ItemType = itemType;
  }

  public void setMenuList(List<ActionItem> menuList) {
    MenuList = menuList;
  }

  public void setParams(Map<String, String> params) {
    Params = params;
  }

  /*----------------------------------------------------------------------------------------------*/

  /** 通过json字符串解析为javabean. */
  public static ActionItem objectFromData(String str) {
    // Keys must match field names exactly, such as "ActionId"; keys with no matching field are
    // ignored, and a null input returns null.
    return new Gson().fromJson(str, ActionItem.class);
  }

  /** 通过json字符串解析为javabean. */
  public static List<ActionItem> arrayFromData(String str) {
    // The anonymous TypeToken subclass keeps the generic element type, so Gson builds ActionItem
    // objects rather than generic maps.
    Type listType = new TypeToken<ArrayList<ActionItem>>(){}.getType();
    return (List<ActionItem>) new Gson().fromJson(str, listType);
  }

  /**
   * 打开assets下的文件, 返回的读取流在返回前已被关闭.
   *
   * @return 读取流, 出错时为null
   */
  private static InputStreamReader openAsset(Context context, String assetsName) {
    InputStream in = null;
    InputStreamReader reader = null;
    try {
      in = context.getResources().getAssets().open(assetsName);
      reader = new InputStreamReader(in);
      return reader;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 从默认json文件加载数据.
   *
   * @param context 上下文
   * @return 栏目数据列表
   */
  public static List<ActionItem> arrayFromChannel(Context context) {
    Type listType = new TypeToken<ArrayList<ActionItem>>(){}.getType();
    InputStream in = null;
    InputStreamReader reader = null;
    try {
      in = context.getResources().getAssets().open("channel.json");
      reader = new InputStreamReader(in);
      return (List<ActionItem>) new Gson().fromJson(reader, listType);
    } catch (IOException e) {
      e.printStackTrace();
      // Only IOException falls back to an empty list; malformed JSON throws a Gson runtime
      // exception that is not caught here, and an empty file makes fromJson return null.
      return new ArrayList<ActionItem>();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 从默认json文件加载数据.
   *
   * @param context 上下文
   * @return 栏目数据列表
   */
  public static List<ActionItem> arrayFromSample(Context context) {
    Type listType = new TypeToken<ArrayList<ActionItem>>(){}.getType();
    InputStream in = null;
    InputStreamReader reader = null;
    try {
      in = context.getResources().getAssets().open("sample.json");
      reader = new InputStreamReader(in);
      return (List<ActionItem>) new Gson().fromJson(reader, listType);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<ActionItem>();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 从默认json文件加载数据.
   *
   * @param context 上下文
   * @return 栏目数据列表
   */
  public static List<ActionItem> arrayFromSetting(Context context) {
    Type listType = new TypeToken<ArrayList<ActionItem>>(){}.getType();
    InputStream in = null;
    InputStreamReader reader = null;
    try {
      in = context.getResources().getAssets().open("setting.json");
      reader = new InputStreamReader(in);
      return (List<ActionItem>) new Gson().fromJson(reader, listType);
    } catch (IOException e) {
      e.printStackTrace();
      return new ArrayList<ActionItem>();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /** 将当前javabean解析为json字符串. */
  public String toJson() {
    // Gson skips static fields, so the constants and CREATOR are left out and the keys are the
    // field names, which objectFromData and arrayFromData can read back.
    return new Gson().toJson(this);
  }

  @Override
  public String toString() {
    // Null collections print as empty brackets instead of "null"; MenuList printing calls toString
    // on each child in turn.
    return String.format("ActionId:%s, ActionName:%s, ActionHint:%s, ActionUrl:%s,"
                       + " ActionImage:%s, ImageSource:%s, EntryType:%s, ItemType:%s,"
                       + " Params:%s, ImageUrl:%s, MenuList:%s",
                         ActionId, ActionName, ActionHint, ActionUrl, ActionImage, ImageSource,
                         EntryType, ItemType, (Params == null) ? "{}" : Params.toString(),
                         (ImageUrl == null) ? "{}" : ImageUrl.toString(),
                         (MenuList == null) ? "[]" : MenuList.toString());
  }
}
