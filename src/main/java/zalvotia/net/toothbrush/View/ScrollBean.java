/*
 * Holds one record's id, grade and time; only grade has a getter, and the other two are not read
 * here.
 */
package zalvotia.net.toothbrush.View;

/**
 * 历史柱状图的一条:记录id,分数,时间
 */
public class ScrollBean {
    private long id;
    private int grade;
    private long time;

    public ScrollBean(long id, int grade, long time) {
        this.id = id;
        this.grade = grade;
        this.time = time;
    }

    public int getGrade() {
        return grade;
    }
}
