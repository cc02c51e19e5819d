package com.obvolio.radar.tv.service.featured;

/**
 * Holds a user's entry in a room; operatorId and optTime appear only in toString.
 */
public class BlockedUser
{
  String lvlGrade;
  String nickName;
  int position;
  String roomId;
  String targetId;
  String targetUserImg;
  private boolean blocked;
  String operatorId;
  String optTime;
  int sex;
  
  public BlockedUser() {}
  
  /**
   * The parameters are, in order: roomId, targetId, operatorId, optTime, lvlGrade, nickName and
   * targetUserImg.
   */
  public BlockedUser(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7)
  {
    this.roomId = paramString1;
    this.targetId = paramString2;
    this.operatorId = paramString3;
    this.optTime = paramString4;
    this.lvlGrade = paramString5;
    this.nickName = paramString6;
    this.targetUserImg = paramString7;
  }
  
  public String getLvlGrade()
  {
    return this.lvlGrade;
  }
  
  public String getNickName()
  {
    return this.nickName;
  }
  
  public int getPosition()
  {
    return this.position;
  }
  
  public String getRoomId()
  {
    return this.roomId;
  }
  
  public String getTargetId()
  {
    return this.targetId;
  }
  
  public String getTargetUserImg()
  {
    return this.targetUserImg;
  }
  
  public int getSex()
  {
    return this.sex;
  }
  
  public boolean isBlocked()
  {
    return this.blocked;
  }
  
  public void setBlocked(boolean paramBoolean)
  {
    this.blocked = paramBoolean;
  }
  
  public void setSex(int paramInt)
  {
    this.sex = paramInt;
  }
  
  public void setPosition(int paramInt)
  {
    this.position = paramInt;
  }
  
  @Override
  public String toString()
  {
    // Prints the label SpecialUserBean, not the class name.
    return "SpecialUserBean{room_id='" + this.roomId + '\'' + ", targetId='" + this.targetId + '\'' + ", operatorId='" + this.operatorId + '\'' + ", optTime='" + this.optTime + '\'' + ", lvlGrade='" + this.lvlGrade + '\'' + ", nickName='" + this.nickName + '\'' + ", targetUserImg='" + this.targetUserImg + '\'' + '}';
  }
}
