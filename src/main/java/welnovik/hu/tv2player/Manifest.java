package welnovik.hu.tv2player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="welnovik.hu.tv2player.permission.C2D_MESSAGE";
    }
}
