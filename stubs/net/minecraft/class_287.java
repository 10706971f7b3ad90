package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in for Minecraft's BufferBuilder: collects each vertex as x, y, z (through the matrix),
 * u, v, red, green, blue, alpha.
 */
public class class_287 implements class_4588 {
    private final List<float[]> vertices = new ArrayList<>();
    private final float[] vertex = new float[9];

    public void method_1328(class_293.class_5596 drawMode, class_293 format) {
        vertices.clear();
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f position = matrix.transformPosition(new Vector3f(x, y, z));
        vertex[0] = position.x;
        vertex[1] = position.y;
        vertex[2] = position.z;
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        vertex[3] = u;
        vertex[4] = v;
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        vertex[5] = red;
        vertex[6] = green;
        vertex[7] = blue;
        vertex[8] = alpha;
        return this;
    }

    @Override
    public void method_1344() {
        vertices.add(vertex.clone());
    }

    public class_7433 method_1326() {
        return new class_7433(List.copyOf(vertices));
    }

    /** Stand-in for BufferBuilder.BuiltBuffer: the vertices of one batch. */
    public record class_7433(List<float[]> vertices) {
    }
}
