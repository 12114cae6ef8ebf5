// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview) written for this project; not the library's code.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay = 0;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDelay() {
        return delay;
    }
}
