// Stand-in for Minecraft's PandaEntity (intermediary class_1440): sitting, lying on its back,
// sneezing and playing.
package net.minecraft;

public class class_1440 extends class_1296 {
    private boolean sitting;
    private boolean lyingOnBack;
    private boolean sneezing;
    private boolean playing;

    public class_1440(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean isSitting() {
        return sitting;
    }

    public void method_6513(boolean sitting) {
        this.sitting = sitting;
    }

    public boolean isLyingOnBack() {
        return lyingOnBack;
    }

    public void method_6552(boolean lyingOnBack) {
        this.lyingOnBack = lyingOnBack;
    }

    public boolean isSneezing() {
        return sneezing;
    }

    public void method_6541(boolean sneezing) {
        this.sneezing = sneezing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void method_6505(boolean playing) {
        this.playing = playing;
    }

    @Override
    protected void writeCustomData(class_2487 tag) {
        super.writeCustomData(tag);
        // These four states are saved here, whereas Minecraft's panda saves its genes and not
        // these states.
        tag.putBoolean("Sitting", sitting);
        tag.putBoolean("OnBack", lyingOnBack);
        tag.putBoolean("Sneezing", sneezing);
        tag.putBoolean("Playing", playing);
    }

    @Override
    protected void readCustomData(class_2487 tag) {
        super.readCustomData(tag);
        sitting = tag.getBoolean("Sitting");
        lyingOnBack = tag.getBoolean("OnBack");
        sneezing = tag.getBoolean("Sneezing");
        playing = tag.getBoolean("Playing");
    }
}
