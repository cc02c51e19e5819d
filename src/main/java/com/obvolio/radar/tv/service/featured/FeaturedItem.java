/*
 * Serializable data holder for one featured entry, mostly a live room and its streamer. It holds
 * identity, display text, images, stream URLs, location and counters. Every field has a setter,
 * but only some have getters, and id is also a public field.
 */
package com.obvolio.radar.tv.service.featured;

import java.io.Serializable;

public class FeaturedItem
  implements Serializable
{
  /**
   * All field types are String or int, so default Java serialization covers the whole object.
   */
  private String avatar;
  private String badge;
  private String category;
  private String cover;
  private int liveStatus;
  /**
   * This is the only public field, so it can be read and written without getId and setId.
   */
  public String id;
  private String name;
  private int rank;
  private String tag;
  private String title;
  private String url;
  private int weight;
  
  /**
   * Leaves every field at null or 0, to be filled one field at a time through the setters.
   */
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
   * streamer, imRoomId, uid, description, location, pullUrl, level and viewerCount are declared in
   * the later field group, after the methods.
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
  
  public int getViewerCount()
  {
    return this.viewerCount;
  }
  
  public void setAvatar(String avatar)
  {
    this.avatar = avatar;
  }
  
  /**
   * badge has no getter, and neither do tag, rank and weight.
   */
  public void setBadge(String badge)
  {
    this.badge = badge;
  }
  
  public void setCategory(String category)
  {
    this.category = category;
  }
  
  public void setCover(String cover)
  {
    this.cover = cover;
  }
  
  /**
   * extra, extraInfo, language, region, subtitle and type have setters only.
   */
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public void setExtra(String extra)
  {
    this.extra = extra;
  }
  
  public void setExtraInfo(String extraInfo)
  {
    this.extraInfo = extraInfo;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setLanguage(String language)
  {
    this.language = language;
  }
  
  public void setLiveStatus(int liveStatus)
  {
    this.liveStatus = liveStatus;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setRank(int rank)
  {
    this.rank = rank;
  }
  
  public void setRegion(String region)
  {
    this.region = region;
  }
  
  public void setStreamer(String streamer)
  {
    this.streamer = streamer;
  }
  
  public void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }
  
  public void setTag(String tag)
  {
    this.tag = tag;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public void setUrl(String url)
  {
    this.url = url;
  }
  
  public void setViewerCount(int viewerCount)
  {
    this.viewerCount = viewerCount;
  }
  
  public void setWeight(int weight)
  {
    this.weight = weight;
  }
  
  public void setImRoomId(String imRoomId)
  {
    this.imRoomId = imRoomId;
  }
  
  /**
   * imRoomAdmin, sex, country, city, pushUrl, status, fans, signature, liveDate and followState
   * are likewise written only through their setters in this class.
   */
  public void setImRoomAdmin(String imRoomAdmin)
  {
    this.imRoomAdmin = imRoomAdmin;
  }
  
  public void setUid(String uid)
  {
    this.uid = uid;
  }
  
  public void setSex(int sex)
  {
    this.sex = sex;
  }
  
  public void setCountry(String country)
  {
    this.country = country;
  }
  
  public void setLocation(String location)
  {
    this.location = location;
  }
  
  public void setCity(String city)
  {
    this.city = city;
  }
  
  public void setPullUrl(String pullUrl)
  {
    this.pullUrl = pullUrl;
  }
  
  public void setPushUrl(String pushUrl)
  {
    this.pushUrl = pushUrl;
  }
  
  public void setStatus(String status)
  {
    this.status = status;
  }
  
  public void setFans(int fans)
  {
    this.fans = fans;
  }
  
  public void setSignature(String signature)
  {
    this.signature = signature;
  }
  
  public void setLevel(int level)
  {
    this.level = level;
  }
  
  public void setLiveDate(String liveDate)
  {
    this.liveDate = liveDate;
  }
  
  public void setFollowState(int followState)
  {
    this.followState = followState;
  }
  
  /**
   * These fields default to null or 0 until their setters run, and Java serialization keeps them
   * just like the earlier group.
   */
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
