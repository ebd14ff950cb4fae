/*
 * Holds a hit-test type code and its extra text, both fixed at construction.
 */
package app.model;

public class HitTestResult {
    public final String extra;

    public final int type;

    public HitTestResult(int type,String extra){
        this.type=type;
        this.extra=extra;
    }

}
