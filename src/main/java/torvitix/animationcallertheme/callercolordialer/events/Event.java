/*
 * Carries a type string, used to route the event to listeners with that type, and an untyped
 * payload that handlers must cast.
 */
package torvitix.animationcallertheme.callercolordialer.events;

public class Event {
    public Object obj;
    public String strType = "";


    public Event(String strType, Object obj) {
        this.initProperties(strType, obj);
    }

    protected void initProperties(String strType, Object obj) {
        this.strType = strType;
        this.obj = obj;
    }


    public String getStrType() {
        return this.strType;
    }

}
