/*
 * Plain holder that Credit.getStatus fills with session totals, the valid credits and membership
 * details.
 */
package ie.calbenor.fennec.bodytransformationsstudio.credits;

import java.util.Date;
import java.util.List;

public class CreditStatus  {

    public long total;
    public long used;
    public List<Credit> credits;

    public String name;
    public Date start;
    public Date end;
    public String description;


}
