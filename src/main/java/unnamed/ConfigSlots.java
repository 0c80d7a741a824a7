/*
 * Exposes the nine entries of Config's active key row as named constants. Interface fields are
 * static and final, so they are read once, when the interface is first initialized; later changes
 * to the row are not reflected.
 */
package unnamed;

interface ConfigSlots {
    int slot0 = Config.getInstance().getActiveRow()[0];
    int slot1 = Config.getInstance().getActiveRow()[1];
    int slot2 = Config.getInstance().getActiveRow()[2];
    int slot3 = Config.getInstance().getActiveRow()[3];
    int slot4 = Config.getInstance().getActiveRow()[4];
    int slot5 = Config.getInstance().getActiveRow()[5];
    int slot6 = Config.getInstance().getActiveRow()[6];
    int slot7 = Config.getInstance().getActiveRow()[7];
    int slot8 = Config.getInstance().getActiveRow()[8];
}
