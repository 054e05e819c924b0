package unnamed;

public final class MemberList {
    public Sprite[] members;
    public short current = 0;

    public MemberList() {
    }

    /**
     * Every accessor indexes members[current]. With the no-argument constructor, members stays
     * null until it is assigned.
     */
    public MemberList(Sprite[] members) {
        this.members = members;
    }

    public final Sprite currentMember() {
        return this.members[this.current];
    }

    public final void setStat(int value) {
        this.members[this.current].delay = value;
    }

    public final void markFlag(int flag) {
        this.members[this.current].step = flag;
    }

}
