// Stand-in for Minecraft's InventoryScreen (intermediary class_490): only its entity preview, which
// draws a living entity in a GUI box, turned toward the mouse, through the entity dispatcher.
package net.minecraft;

public class class_490 {
    private static final int FULL_BRIGHT = 0xF000F0;

    /**
     * Draws the entity centred in the box (x1, y1)-(x2, y2), size GUI pixels per block, its middle
     * raised by yOffset blocks, turned toward (mouseX, mouseY). The entity's rotations are put
     * back after the draw.
     */
    public static void method_2486(class_332 context, int x1, int y1, int x2, int y2, int size, float yOffset,
            float mouseX, float mouseY, class_1309 entity) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        float centerX = (x1 + x2) / 2.0F;
        float centerY = (y1 + y2) / 2.0F;
        float turnX = (float) Math.atan((centerX - mouseX) / 40.0F);
        float turnY = (float) Math.atan((centerY - mouseY) / 40.0F);

        float bodyYaw = entity.field_6283;
        float yaw = entity.method_36454();
        float pitch = entity.method_36455();
        float headYaw = entity.field_6241;
        float prevHeadYaw = entity.field_6259;
        entity.field_6283 = 180.0F + turnX * 20.0F;
        entity.method_36456(180.0F + turnX * 40.0F);
        entity.method_36457(-turnY * 20.0F);
        entity.field_6241 = entity.method_36454();
        entity.field_6259 = entity.method_36454();

        class_4587 matrices = context.getMatrices();
        matrices.method_22903();
        try {
            // GUI y points down: flip so the entity stands upright, then centre its middle.
            matrices.method_46416(centerX, centerY, 50.0F);
            matrices.method_22905(size, size, -size);
            matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0F));
            matrices.method_46416(0.0F, -(entity.method_17682() / 2.0F + yOffset), 0.0F);
            client.method_1561().method_3954(entity, 0.0, 0.0, 0.0, 0.0F, 1.0F, matrices, context.getVertexConsumers(), FULL_BRIGHT);
        } finally {
            matrices.method_22909();
            entity.field_6283 = bodyYaw;
            entity.method_36456(yaw);
            entity.method_36457(pitch);
            entity.field_6241 = headYaw;
            entity.field_6259 = prevHeadYaw;
        }
    }
}
