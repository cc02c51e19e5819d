/*
 * Sortable holder of an anchor's uid and rank. compareTo orders anchors, and getImageUrl builds
 * their thumbnail URL. Equality and hash code follow the uid alone, matching compareTo, which
 * returns 0 for equal uids.
 */
package com.obvolio.radar.tv.service.featured;

import com.obvolio.radar.tv.constants.IntConfig;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.support.DigestUtil;

/**
 * Ordered by whether the uid lies in the range IntConfig.uidRangeStart to IntConfig.uidRangeEnd,
 * then by rank, descending, then by uid.
 */
public class AnchorInfoHolder
  implements Comparable
{
  private int rank;
  private String uid;
  
  public AnchorInfoHolder() {}
  
  @Override
  public int compareTo(Object other)
  {
    return compareAnchor((AnchorInfoHolder)other);
  }
  
  // Uids outside the configured range sort first; within a group, higher rank sorts first.
  public int compareAnchor(AnchorInfoHolder other)
  {
    // Starts at -1 so the one case no branch assigns, this uid outside the range and the other
    // inside, sorts this first.
    int i = -1;
    if (other == null)
    {
      i = 0;
    }
    else
    {
      try
      {
        // A null uid on this side throws here and lands in the catch, which returns 0.
        if (getUid().equals(other.getUid()))
        {
          i = 0;
        }
        else if ((getUidValue() >= IntConfig.uidRangeStart) && (getUidValue() <= IntConfig.uidRangeEnd))
        {
          if ((other.getUidValue() >= IntConfig.uidRangeStart) && (other.getUidValue() <= IntConfig.uidRangeEnd))
          {
            // With this rank 5 and the other rank 2, the result is 2 - 5 = -3, so this entry comes
            // first.
            i = other.getRank() - getRank();
            if (i == 0) {
              // Same rank: ordered by uid, so both stay in a sorted set.
              i = getUid().compareTo(other.getUid());
            }
          }
          else
          {
            // This uid is in range and the other is not, so this entry sorts after it.
            i = 1;
          }
        }
        else if ((other.getUidValue() < IntConfig.uidRangeStart) || (other.getUidValue() > IntConfig.uidRangeEnd))
        {
          i = other.getRank() - getRank();
          if (i == 0) {
            i = getUid().compareTo(other.getUid());
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        i = 0;
      }
    }
    return i;
  }
  
  @Override
  public boolean equals(Object other)
  {
    return (other != null) && (other instanceof AnchorInfoHolder) && (this.uid != null) ? this.uid.equals(((AnchorInfoHolder)other).getUid()) : false;
  }
  
  public String getImageUrl()
  {
    // The key is DigestUtil's digest of the uid followed by the word image, and the URL ends with
    // a bare isthumb flag.
    String key = DigestUtil.digest(this.uid + "image");
    StringBuilder url = new StringBuilder(NetWorkManager.baseUrl);
    url.append("?").append("ct=image").append("&").append("uid=").append(this.uid).append("&");
    url.append("key=").append(key).append("&").append("isthumb");
    return url.toString();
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
    // A uid that is not a number parses to 0 here and is compared against the range as 0.
    long l2 = 0L;
    try
    {
      l2 = Long.parseLong(this.uid);
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
    }
    return l2;
  }
  
  @Override
  public int hashCode()
  {
    return this.uid.hashCode();
  }
  
  public void setRank(int rank)
  {
    this.rank = rank;
  }
  
  public void setUid(String uid)
  {
    this.uid = uid;
  }
  
  @Override
  public String toString()
  {
    return this.uid + "---------------" + this.rank;
  }
}
