/*
 * Decides when a periodic job is due. check fires once start has passed, then again each time
 * period units of the flag's unit have elapsed since the last firing, and it records the firing
 * time each time it fires.
 */
package callaza.jas.util;

import java.util.Calendar;

public class JasTimer
{
  public int MONTHLY = 1;
  public int DAILY = 2;
  public int HOURLY = 3;
  public int MINUTELY = 4;
  public int SECONDLY = 5;
  
  private Calendar lastExecuted = null;
  private Calendar start = null;
  private int flag = -1;
  private int period = -1;
  
  public JasTimer()
  {
    
  }
  
  public void setFlag(int flag)
  {
    this.flag = flag;
  }
  
  public void setPeriod(int period)
  {
    this.period = period;
  }
  
  public void startWhen(Calendar start)
  {
    this.start = start;
  }
  
  public boolean check()
  {
    boolean ret = false;
    Calendar today = Calendar.getInstance();
    Calendar nextExecution = null;
    
    if (flag>0)
    {
      if (lastExecuted!=null)
      {
        nextExecution = (Calendar)lastExecuted.clone();
        // Any positive flag other than 2 to 5 counts in months. For example, with HOURLY, period 2
        // and a last firing at 10:00, check returns true on the first call after 12:00.
        nextExecution.add(flag==SECONDLY?Calendar.SECOND:
          flag==MINUTELY?Calendar.MINUTE:
          flag==HOURLY?Calendar.HOUR_OF_DAY:
          flag==DAILY?Calendar.DAY_OF_MONTH:
          Calendar.MONTH
          , period);
        if (nextExecution.before(today))
        {
          ret=true;
        }
      }
      else
      {
        // With no start set and no earlier firing, check never returns true; a flag of 0 or less
        // never fires either.
        if (start!=null)
        {
          if (start.before(today))
          {
            ret = true;
          }
        }
      }
    }
    
    if (ret)
    {
      lastExecuted = today;
    }
    
    return ret;
  }
}
