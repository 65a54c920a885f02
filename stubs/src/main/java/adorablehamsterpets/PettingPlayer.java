// Stand-in for the hamster mod's petting hooks on the player, added to the player by its mixin.
package adorablehamsterpets;

public interface PettingPlayer {
    void ahp$startPettingHamster(int entityId);

    void ahp$cancelPettingHamster();

    /** The id of the hamster being petted, or -1. */
    int ahp$getPettingHamsterId();
}
