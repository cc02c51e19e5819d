/*
 * Data holder for a member of a room. It holds profile details, seat and online state, and
 * live-stream fields such as push and pull URLs, fans and online count. All fields are private and
 * start at null or 0, and the no-argument constructor sets nothing, so callers fill them through
 * the setters.
 */
package com.obvolio.radar.tv.service.featured;

public class RoomMember
{
  /**
   * badge, extra, medal and score, declared in this group, have setters but no getters.
   */
  private String avatar;
  private String badge;
  private String country;
  private String extra;
  private int gender;
  /**
   * level, rank, score, vip and seatIndex are ints that stay 0 when never set.
   */
  private int level;
  private String medal;
  /**
   * onlineState, liveStatus and status are separate int fields, each set on its own.
   */
  private int onlineState;
  private int rank;
  private String roomId;
  private String roomName;
  private int score;
  private int seatIndex;
  private String signature;
  private int vip;
  /**
   * nickname and uid are strings; uid is stored as given, without parsing or checks.
   */
  private String nickname;
  private String uid;
  private String imRoomId;
  /**
   * picture, pushUrl, pullUrl, status and liveDate likewise can be set but not read through this
   * class.
   */
  private String picture;
  private int liveStatus;
  private String pushUrl;
  private String pullUrl;
  private int status;
  private int fans;
  private int onlineNum;
  private String liveDate;
  private int follow;
  
  public RoomMember() {}
  
  public String getAvatar()
  {
    return this.avatar;
  }
  
  public String getCountry()
  {
    return this.country;
  }
  
  public int getGender()
  {
    return this.gender;
  }
  
  public int getLevel()
  {
    return this.level;
  }
  
  public int getOnlineState()
  {
    return this.onlineState;
  }
  
  public int getRank()
  {
    return this.rank;
  }
  
  public String getRoomId()
  {
    return this.roomId;
  }
  
  public String getRoomName()
  {
    return this.roomName;
  }
  
  public int getSeatIndex()
  {
    return this.seatIndex;
  }
  
  public String getSignature()
  {
    return this.signature;
  }
  
  public int getVip()
  {
    return this.vip;
  }
  
  public String getNickname()
  {
    return this.nickname;
  }
  
  public String getUid()
  {
    return this.uid;
  }
  
  public void setAvatar(String avatar)
  {
    this.avatar = avatar;
  }
  
  public void setBadge(String badge)
  {
    this.badge = badge;
  }
  
  public void setCountry(String country)
  {
    this.country = country;
  }
  
  public void setExtra(String extra)
  {
    this.extra = extra;
  }
  
  public void setGender(int gender)
  {
    this.gender = gender;
  }
  
  public void setLevel(int level)
  {
    this.level = level;
  }
  
  public void setMedal(String medal)
  {
    this.medal = medal;
  }
  
  public void setOnlineState(int onlineState)
  {
    this.onlineState = onlineState;
  }
  
  public void setRank(int rank)
  {
    this.rank = rank;
  }
  
  public void setRoomId(String roomId)
  {
    this.roomId = roomId;
  }
  
  public void setRoomName(String roomName)
  {
    this.roomName = roomName;
  }
  
  public void setScore(int score)
  {
    this.score = score;
  }
  
  public void setSeatIndex(int seatIndex)
  {
    this.seatIndex = seatIndex;
  }
  
  public void setSignature(String signature)
  {
    this.signature = signature;
  }
  
  public void setVip(int vip)
  {
    this.vip = vip;
  }
  
  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }
  
  public void setUid(String uid)
  {
    this.uid = uid;
  }
  
  /**
   * The getters from here on cover the IM room id and the live-stream counters; follow is returned
   * as an int, not a boolean.
   */
  public String getImRoomId()
  {
    return this.imRoomId;
  }
  
  public int getLiveStatus()
  {
    return this.liveStatus;
  }
  
  public int getFans()
  {
    return this.fans;
  }
  
  public int getOnlineNum()
  {
    return this.onlineNum;
  }
  
  public int getFollow()
  {
    return this.follow;
  }
  
  public void setImRoomId(String imRoomId)
  {
    this.imRoomId = imRoomId;
  }
  
  public void setPicture(String picture)
  {
    this.picture = picture;
  }
  
  public void setLiveStatus(int liveStatus)
  {
    this.liveStatus = liveStatus;
  }
  
  public void setPushUrl(String pushUrl)
  {
    this.pushUrl = pushUrl;
  }
  
  public void setPullUrl(String pullUrl)
  {
    this.pullUrl = pullUrl;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
  
  public void setFans(int fans)
  {
    this.fans = fans;
  }
  
  public void setOnlineNum(int onlineNum)
  {
    this.onlineNum = onlineNum;
  }
  
  public void setLiveDate(String liveDate)
  {
    this.liveDate = liveDate;
  }
  
  public void setFollow(int follow)
  {
    this.follow = follow;
  }
}
