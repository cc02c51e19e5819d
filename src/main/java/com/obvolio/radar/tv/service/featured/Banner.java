package com.obvolio.radar.tv.service.featured;

/**
 * Plain data holder for a banner entry.
 */
public class Banner
{
  public String imageUrl;
  public String jumpUrl;
  public int status;
  public String title;
  public int id;
  public int sort;
  public int type;
  
  public Banner() {}
  
  public int getId()
  {
    return this.id;
  }
  
  public String getImageUrl()
  {
    return this.imageUrl;
  }
  
  public String getJumpUrl()
  {
    return this.jumpUrl;
  }
  
  public String getTitle()
  {
    return this.title;
  }
  
  public int getSort()
  {
    return this.sort;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public int getUid()
  {
    return this.uid;
  }
  
  /**
   * display, position and jumpType have setters but no getters here.
   */
  public void setDisplay(int paramInt)
  {
    this.display = paramInt;
  }
  
  public void setId(int paramInt)
  {
    this.id = paramInt;
  }
  
  public void setImageUrl(String paramString)
  {
    this.imageUrl = paramString;
  }
  
  public void setJumpUrl(String paramString)
  {
    this.jumpUrl = paramString;
  }
  
  public void setJumpType(int paramInt)
  {
    this.jumpType = paramInt;
  }
  
  public void setPosition(int paramInt)
  {
    this.position = paramInt;
  }
  
  public void setSort(int paramInt)
  {
    this.sort = paramInt;
  }
  
  public void setStatus(int paramInt)
  {
    this.status = paramInt;
  }
  
  public void setTitle(String paramString)
  {
    this.title = paramString;
  }
  
  public void setType(int paramInt)
  {
    this.type = paramInt;
  }
  
  public void setEvenId(int paramInt)
  {
    this.evenId = paramInt;
  }
  
  public void setUid(int paramInt)
  {
    this.uid = paramInt;
  }
  
  public void setWidth(int paramInt)
  {
    this.width = paramInt;
  }
  
  public void setHeight(int paramInt)
  {
    this.height = paramInt;
  }
  
  public void setShare(int paramInt)
  {
    this.share = paramInt;
  }
  
  public int display;
  public int position;
  public int jumpType;
  public int evenId;
  public int uid;
  public int width;
  public int height;
  public int share;
}
