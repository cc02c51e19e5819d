package com.obvolio.radar.tv.service.featured;

import java.io.Serializable;

/**
 * Serializable holder for an item; several fields are write-only.
 */
public class FeaturedItem
  implements Serializable
{
  private String avatar;
  private String badge;
  private String category;
  private String cover;
  private int liveStatus;
  public String id;
  private String name;
  private int rank;
  private String tag;
  private String title;
  private String url;
  private int weight;
  
  public FeaturedItem() {}
  
  public String getAvatar()
  {
    return this.avatar;
  }
  
  public String getCategory()
  {
    return this.category;
  }
  
  public String getCover()
  {
    return this.cover;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public int getLiveStatus()
  {
    return this.liveStatus;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  /**
   * streamer and viewerCount are declared at the end of the class.
   */
  public String getStreamer()
  {
    return this.streamer;
  }
  
  public String getImRoomId()
  {
    return this.imRoomId;
  }
  
  public String getUid()
  {
    return this.uid;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public String getLocation()
  {
    return this.location;
  }
  
  public String getPullUrl()
  {
    return this.pullUrl;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  /**
   * Returns 0 until setViewerCount is called.
   */
  public int getViewerCount()
  {
    return this.viewerCount;
  }
  
  public void setAvatar(String paramString)
  {
    this.avatar = paramString;
  }
  
  public void setBadge(String paramString)
  {
    this.badge = paramString;
  }
  
  public void setCategory(String paramString)
  {
    this.category = paramString;
  }
  
  public void setCover(String paramString)
  {
    this.cover = paramString;
  }
  
  /**
   * extra, extraInfo, language, region, subtitle and type have setters only.
   */
  public void setDescription(String paramString)
  {
    this.description = paramString;
  }
  
  public void setExtra(String paramString)
  {
    this.extra = paramString;
  }
  
  public void setExtraInfo(String paramString)
  {
    this.extraInfo = paramString;
  }
  
  public void setId(String paramString)
  {
    this.id = paramString;
  }
  
  public void setLanguage(String paramString)
  {
    this.language = paramString;
  }
  
  public void setLiveStatus(int paramInt)
  {
    this.liveStatus = paramInt;
  }
  
  public void setName(String paramString)
  {
    this.name = paramString;
  }
  
  public void setRank(int paramInt)
  {
    this.rank = paramInt;
  }
  
  public void setRegion(String paramString)
  {
    this.region = paramString;
  }
  
  public void setStreamer(String paramString)
  {
    this.streamer = paramString;
  }
  
  public void setSubtitle(String paramString)
  {
    this.subtitle = paramString;
  }
  
  public void setTag(String paramString)
  {
    this.tag = paramString;
  }
  
  public void setTitle(String paramString)
  {
    this.title = paramString;
  }
  
  public void setType(int paramInt)
  {
    this.type = paramInt;
  }
  
  public void setUrl(String paramString)
  {
    this.url = paramString;
  }
  
  public void setViewerCount(int paramInt)
  {
    this.viewerCount = paramInt;
  }
  
  public void setWeight(int paramInt)
  {
    this.weight = paramInt;
  }
  
  public void setImRoomId(String paramString)
  {
    this.imRoomId = paramString;
  }
  
  public void setImRoomAdmin(String paramString)
  {
    this.imRoomAdmin = paramString;
  }
  
  public void setUid(String paramString)
  {
    this.uid = paramString;
  }
  
  public void setSex(int paramInt)
  {
    this.sex = paramInt;
  }
  
  public void setCountry(String paramString)
  {
    this.country = paramString;
  }
  
  public void setLocation(String paramString)
  {
    this.location = paramString;
  }
  
  public void setCity(String paramString)
  {
    this.city = paramString;
  }
  
  public void setPullUrl(String paramString)
  {
    this.pullUrl = paramString;
  }
  
  public void setPushUrl(String paramString)
  {
    this.pushUrl = paramString;
  }
  
  public void setStatus(String paramString)
  {
    this.status = paramString;
  }
  
  public void setFans(int paramInt)
  {
    this.fans = paramInt;
  }
  
  public void setSignature(String paramString)
  {
    this.signature = paramString;
  }
  
  public void setLevel(int paramInt)
  {
    this.level = paramInt;
  }
  
  public void setLiveDate(String paramString)
  {
    this.liveDate = paramString;
  }
  
  public void setFollowState(int paramInt)
  {
    this.followState = paramInt;
  }
  
  private String description;
  private String extra;
  private String language;
  private int type;
  private String region;
  private String streamer;
  private String subtitle;
  private int viewerCount;
  private String extraInfo;
  private String imRoomId;
  private String imRoomAdmin;
  private String uid;
  private int sex;
  private String country;
  private String location;
  private String city;
  private String pullUrl;
  private String pushUrl;
  private String status;
  private int fans;
  private String signature;
  private int level;
  private String liveDate;
  private int followState;
}
