// Stand-in for the hamster mod's hamster entity (adorablehamsterpets:hamster): a tameable animal
// with the pose flags the mod's carry reads and sets by name, kept and saved in its NBT.
package adorablehamsterpets;

import net.minecraft.class_1299;
import net.minecraft.class_1321;
import net.minecraft.class_1937;
import net.minecraft.class_2487;

public class HamsterEntity extends class_1321 {
    private boolean sitting;
    private boolean begging;
    private boolean sleeping;
    private boolean knockedOut;
    private boolean sulking;
    private boolean taunting;
    private boolean presentingItem;

    public HamsterEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean isSitting() {
        return sitting;
    }

    public void setSitting(boolean sitting) {
        this.sitting = sitting;
    }

    public boolean isBegging() {
        return begging;
    }

    public void setBegging(boolean begging) {
        this.begging = begging;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public boolean isKnockedOut() {
        return knockedOut;
    }

    public void setKnockedOut(boolean knockedOut) {
        this.knockedOut = knockedOut;
    }

    public boolean isSulking() {
        return sulking;
    }

    public void setSulking(boolean sulking) {
        this.sulking = sulking;
    }

    public boolean isTaunting() {
        return taunting;
    }

    public void setTaunting(boolean taunting) {
        this.taunting = taunting;
    }

    public boolean isPresentingItem() {
        return presentingItem;
    }

    public void setPresentingItem(boolean presentingItem) {
        this.presentingItem = presentingItem;
    }

    @Override
    protected void writeCustomData(class_2487 tag) {
        super.writeCustomData(tag);
        tag.putBoolean("HamsterSitting", sitting);
        tag.putBoolean("Begging", begging);
        tag.putBoolean("HamsterSleeping", sleeping);
        tag.putBoolean("KnockedOut", knockedOut);
        tag.putBoolean("Sulking", sulking);
        tag.putBoolean("Taunting", taunting);
        tag.putBoolean("PresentingItem", presentingItem);
    }

    @Override
    protected void readCustomData(class_2487 tag) {
        super.readCustomData(tag);
        sitting = tag.getBoolean("HamsterSitting");
        begging = tag.getBoolean("Begging");
        sleeping = tag.getBoolean("HamsterSleeping");
        knockedOut = tag.getBoolean("KnockedOut");
        sulking = tag.getBoolean("Sulking");
        taunting = tag.getBoolean("Taunting");
        presentingItem = tag.getBoolean("PresentingItem");
    }
}
