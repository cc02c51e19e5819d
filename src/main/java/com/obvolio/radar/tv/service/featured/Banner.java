/*
 * Plain data holder for one banner entry; every field is public, so it can be read or written
 * directly as well as through the accessors.
 */
package com.obvolio.radar.tv.service.featured;

public class Banner
{
  public String imageUrl;
  public String jumpUrl;
  /**
   * status, id, sort and type are ints that stay 0 when no setter or direct write fills them.
   */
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
  
  /**
   * Reads the int uid field declared in the group after the methods.
   */
  public int getUid()
  {
    return this.uid;
  }
  
  /**
   * display, position, jumpType, evenId, width, height and share are declared after the methods
   * and have setters here but no getters; they remain public fields.
   */
  public void setDisplay(int display)
  {
    this.display = display;
  }
  
  public void setId(int id)
  {
    this.id = id;
  }
  
  public void setImageUrl(String imageUrl)
  {
    this.imageUrl = imageUrl;
  }
  
  public void setJumpUrl(String jumpUrl)
  {
    this.jumpUrl = jumpUrl;
  }
  
  public void setJumpType(int jumpType)
  {
    this.jumpType = jumpType;
  }
  
  public void setPosition(int position)
  {
    this.position = position;
  }
  
  public void setSort(int sort)
  {
    this.sort = sort;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public void setEvenId(int evenId)
  {
    this.evenId = evenId;
  }
  
  public void setUid(int uid)
  {
    this.uid = uid;
  }
  
  public void setWidth(int width)
  {
    this.width = width;
  }
  
  public void setHeight(int height)
  {
    this.height = height;
  }
  
  public void setShare(int share)
  {
    this.share = share;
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
