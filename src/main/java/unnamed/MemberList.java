/*
 * Holds an array of Sprite objects and an index, current, and reads or sets delay and step on the
 * sprite at that index; members must be set and current in range.
 */
package unnamed;

public final class MemberList {
    public Sprite[] members;
    public short current = 0;

    public MemberList() {
    }

    public MemberList(Sprite[] members) {
        this.members = members;
    }

    public final Sprite currentMember() {
        return this.members[this.current];
    }

    public final void setDelay(int delay) {
        this.members[this.current].delay = delay;
    }

    public final void setStep(int step) {
        this.members[this.current].step = step;
    }

}
