/*
 * Base for game objects with position, size and an active flag; save and load persist only active,
 * x and y, in that order, and print then swallow any stream error.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class Entity
{
    public int x,y,width,height;
    public boolean active;

    public void save( DataOutputStream out ) {
	try {
	    out.writeBoolean(active);
	    out.writeInt(x);
	    out.writeInt(y);
	} catch ( Exception ex ) {
	    ex.printStackTrace();
	}
    }
    public void load( DataInputStream in ) {
	try {
	    active = in.readBoolean();
	    x = in.readInt();
	    y = in.readInt();
	} catch ( Exception ex ) {
	    ex.printStackTrace();
	}
    }

}
