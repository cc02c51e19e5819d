package com.obvolio.radar.tv.service.featured;

import com.obvolio.radar.tv.constants.IntConfig;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.support.DigestUtil;

/**
 * Ordered by whether the uid lies in the range IntConfig.uidRangeStart to IntConfig.uidRangeEnd, then by
 * rank, descending.
 */
public class AnchorInfoHolder
  implements Comparable
{
  private int rank;
  private String uid;
  
  public AnchorInfoHolder() {}
  
  @Override
  public int compareTo(Object paramObject)
  {
    return compareAnchor((AnchorInfoHolder)paramObject);
  }
  
  // Uids outside the configured range sort first; within a group, higher rank sorts first.
  public int compareAnchor(AnchorInfoHolder paramAnchorInfoHolder)
  {
    int i = -1;
    // Null compares as equal.
    if (paramAnchorInfoHolder == null)
    {
      i = 0;
    }
    else
    {
      try
      {
        // Equal uids compare as 0 whatever their rank; a null uid throws, and that is caught below
        // as 0.
        if (getUid().equals(paramAnchorInfoHolder.getUid()))
        {
          i = 0;
        }
        else if ((getUidValue() >= IntConfig.uidRangeStart) && (getUidValue() <= IntConfig.uidRangeEnd))
        {
          if ((paramAnchorInfoHolder.getUidValue() >= IntConfig.uidRangeStart) && (paramAnchorInfoHolder.getUidValue() <= IntConfig.uidRangeEnd))
          {
            // Higher rank first: for ranks 5 and 3, this gives 3 - 5 = -2, so the rank 5 item
            // sorts first.
            i = paramAnchorInfoHolder.getRank() - getRank();
            if (i == 0) {
              // Same rank: ordered by uid, so both stay in a sorted set.
              i = getUid().compareTo(paramAnchorInfoHolder.getUid());
            }
          }
          else
          {
            // An out-of-range other sorts before an in-range this.
            i = 1;
          }
        }
        else if ((paramAnchorInfoHolder.getUidValue() < IntConfig.uidRangeStart) || (paramAnchorInfoHolder.getUidValue() > IntConfig.uidRangeEnd))
        {
          // When this is out of range and the other is in range, i stays -1, so this sorts first.
          i = paramAnchorInfoHolder.getRank() - getRank();
          if (i == 0) {
            i = getUid().compareTo(paramAnchorInfoHolder.getUid());
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        i = 0;
      }
    }
    return i;
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    // Equality is by uid only; a null uid is never equal to anything.
    return (paramObject != null) && (paramObject instanceof AnchorInfoHolder) && (this.uid != null) ? this.uid.equals(((AnchorInfoHolder)paramObject).getUid()) : false;
  }
  
  public String getImageUrl()
  {
    // The key is a digest of the uid followed by "image".
    String str = DigestUtil.digest(this.uid + "image");
    StringBuilder localStringBuilder = new StringBuilder(NetWorkManager.baseUrl);
    // Builds a URL of the form baseUrl?ct=image&uid=U&key=K&isthumb.
    Object localObject = localStringBuilder.append("?").append("ct=image").append("&").append("uid=").append(this.uid).append("&");
    StringBuilder localStringBuilder2 = localStringBuilder.append("key=");
    localStringBuilder2.append(str).append("&").append("isthumb");
    return localStringBuilder.toString();
  }
  
  public int getRank()
  {
    return this.rank;
  }
  
  public String getUid()
  {
    return this.uid;
  }
  
  public long getUidValue()
  {
    // A uid that is not numeric gives 0.
    long l2 = 0L;
    try
    {
      l2 = Long.parseLong(this.uid);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      localNumberFormatException.printStackTrace();
    }
    return l2;
  }
  
  @Override
  public int hashCode()
  {
    return this.uid.hashCode();
  }
  
  public void setRank(int paramInt)
  {
    this.rank = paramInt;
  }
  
  public void setUid(String paramString)
  {
    this.uid = paramString;
  }
  
  @Override
  public String toString()
  {
    return this.uid + "---------------" + this.rank;
  }
}
