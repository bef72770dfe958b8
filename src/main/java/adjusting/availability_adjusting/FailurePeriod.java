package adjusting.availability_adjusting;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * A time span between two calendars. The constructor keeps the end from lying before the
 * beginning. The caller's calendar objects are stored as given.
 */
public class FailurePeriod implements Serializable
{

  private static final long serialVersionUID = 1529667125846716840L;
/**
  * Beginning Time of the failing period
  */
  GregorianCalendar beginningTime;
    /**
    * Ending Time of the failing period
    */
  GregorianCalendar endTime;

  /**
   * Constructor.
   */
  public FailurePeriod( GregorianCalendar beginningTime, GregorianCalendar endTime )
  {
    setBeginningTime( beginningTime );
    setEndTime( endTime );
    
    // A reversed pair is collapsed to zero length by using a clone of the beginning as the end.
    // This keeps the length methods from going negative.
    if( beginningTime.after( endTime ) ){
      endTime = (GregorianCalendar)beginningTime.clone();
      setEndTime( endTime );
      System.err.print("FailingPeriod.FailingPeriod(): begining time is after end time.");
    }
  }

  /**
   * Get function.
   */ 
  public GregorianCalendar getBeginningTime()
  {
    return beginningTime;
  }

  /**
   * Set function.
   */
  private void setBeginningTime( GregorianCalendar beginningTime )
  {
    this.beginningTime = beginningTime;
  }

  /**
   * Get function.
   */ 
  public GregorianCalendar getEndTime()
  {
    return endTime;
  }

  /**
   * Set function.
   */
  private void setEndTime( GregorianCalendar endTime )
  {
    this.endTime = endTime;
  }

  /**
   * Determines whether the given time is included in this time period.
   */
  protected boolean isTimeInPeriod( GregorianCalendar time )
  {
    // Both bounds are exclusive, so a time equal to the beginning or the end counts as outside.
    if( ( time.after( getBeginningTime() ) && 
          time.before( getEndTime() ) ) ){
      return true;
    }
    else{
      return false;
    }
  }
  
  /**
   * Determines whether the given failing period is ovelapped with this one
   */
    
  protected boolean isOverLapped( FailurePeriod period )
  {
    // Because the bounds are exclusive, spans that only touch at an endpoint do not count as
    // overlapping. A span that covers this one, sharing either bound or both, does.
    if( isTimeInPeriod( period.getBeginningTime() ) ||
        isTimeInPeriod( period.getEndTime() )       || 
        ( !period.getBeginningTime().after( this.beginningTime ) && !period.getEndTime().before( this.endTime ) ) ){
      return true;
    }
    else{
      return false;
    }
  }
  
  /**
   * Return the length of this time period
   */    
  public double getLengthInMinutes(){
    
    // Example: a span of 90,000 ms gives 1.5 minutes.
    return ( getEndTime().getTimeInMillis() - getBeginningTime().getTimeInMillis() ) / 60000.0;
    
  }
  
  /**
   * Return the length of this time period
   */        
  public double getLengthInMillis()
  {
    return getEndTime().getTimeInMillis() - getBeginningTime().getTimeInMillis();
  }
  
  /**
   * return a string representation of this failing period
   */
  public String toString()
  {
    return getBeginningTime().getTime().toString() + " - " + 
           getEndTime().getTime().toString() + 
           "(" + getLengthInMinutes() + " minutes )";
  }
  
  public void print(){
    System.out.println(toString());
  }
  

}
