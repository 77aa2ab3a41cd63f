/*
 * Exercises BeanUtils on the nested Bean and prints one line per step. It writes and reads the
 * plain name property, reads the boolean ready through its is getter, and writes and reads one
 * element of the indexed tags. It then prints the message of the NoSuchPropertyException raised
 * for an unknown name. Identity comparisons show whether repeated lookups return the same
 * BeanProperty and whether cleanFromCache and cleanCache lead to new ones. Last, it creates
 * objects from class names, with and without a class loader.
 */
import com.zalnoren.util.beans.BeanProperty;
import com.zalnoren.util.beans.BeanUtils;
import com.zalnoren.util.beans.IndexedBeanProperty;
import com.zalnoren.util.beans.NoSuchPropertyException;

/**
 * Runs every job of BeanUtils on a small bean and prints each result in a line.
 */
public class BeanExample {

  /** A bean with a plain, a boolean and an indexed property. */
  public static class Bean {
    private String name;
    private boolean ready = true;
    /**
     * Two slots, so index 1, written and read in main, is the last valid index.
     */
    private String[] tags = new String[2];
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isReady() { return ready; }
    /**
     * Together with the index-taking pair below, this whole-array getter makes tags an indexed
     * property.
     */
    public String[] getTags() { return tags; }
    public String getTags(int index) { return tags[index]; }
    public void setTags(int index, String tag) { tags[index] = tag; }
  }

  public static void main(String[] args) throws Exception {
    Bean bean = new Bean();
    BeanProperty name = BeanUtils.getBeanProperty("name", Bean.class);
    name.setValue(bean, "example");
    System.out.println("name = " + name.getValue(bean));
    System.out.println("ready = " + BeanUtils.getBeanProperty("ready", Bean.class).getValue(bean));

    IndexedBeanProperty tags =
        (IndexedBeanProperty) BeanUtils.getIndexedBeanProperty("tags", Bean.class);
    tags.setValue(bean, 1, "second");
    System.out.println("tags[1] = " + tags.getValue(bean, 1));

    try {
      BeanUtils.getBeanProperty("colour", Bean.class);
    } catch (NoSuchPropertyException ex) {
      System.out.println("colour: " + ex.getMessage());
    }

    System.out.println("second lookup cached: "
        + (name == BeanUtils.getBeanProperty("name", Bean.class)));
    BeanUtils.cleanFromCache(Bean.class);
    System.out.println("after cleanFromCache rebuilt: "
        + (name != BeanUtils.getBeanProperty("name", Bean.class)));
    // Re-fetched because cleanFromCache made the earlier object stale, so the cleanCache check
    // compares against a freshly built one.
    name = BeanUtils.getBeanProperty("name", Bean.class);
    BeanUtils.cleanCache();
    System.out.println("after cleanCache rebuilt: "
        + (name != BeanUtils.getBeanProperty("name", Bean.class)));

    System.out.println("instantiate(null): "
        + BeanUtils.instantiate(null, "java.util.ArrayList").getClass().getName());
    System.out.println("instantiate(loader): " + BeanUtils.instantiate(
        BeanExample.class.getClassLoader(), Bean.class.getName()).getClass().getName());
  }
}
