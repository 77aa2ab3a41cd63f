/*
 * Finds JavaBean properties of a class by reflecting over its public non-static methods, then
 * keeps the result per class in a static Hashtable. getBeanProperty calls getBeanProperties. On a
 * cache miss that runs getTargetPropertyInfo, which visits superclasses first and sorts get/is/set
 * and indexed accessors into per-name Vectors. processBeanProperties then merges each Vector into
 * one BeanProperty, and the array is cached. Methods declared in non-public classes are swapped
 * for matching public methods from interfaces or superclasses. cleanFromCache and cleanCache force
 * recomputation, and instantiate loads a class by name and calls its no-argument constructor.
 */
package com.zalnoren.util.beans;

import com.zalnoren.util.UtilActivator;
import com.zalnoren.util.security.SecurityUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides functionality for manipulating JavaBeans objects via introspection.
 * In particular the class allows for read, write access to the beans properties.
 *
 */
public class BeanUtils {

  //The macros for methods detection
  /**
   * The prefixes are matched with startsWith, and the property name is what remains after
   * stripping 3 characters for get/set or 2 for is, passed through StringTools.decapitalize.
   */
  final static String GET_STRING = "get";
  final static String SET_STRING = "set";
  final static String IS_STRING = "is";
  
  /** Caches Class/BeanProperty[] pairs for all processed so far beans */
  private static Hashtable cache = new Hashtable(100);

  /**
   * Returns a BeanProperty representing the named property of the provided bean.
   * @param property the name of the property
   * @param beanClass the bean's class which properties should be accessed
   * @return a BeanProperty representing the named property if the bean has one.
   * @throws NoSuchPropertyException if the requested property can't be accessed for some reason.
   */
  public final static BeanProperty getBeanProperty(String property, Class beanClass)
      throws BeanException { 
    BeanProperty[] bps = BeanUtils.getBeanProperties(beanClass);
    if (bps != null) {
      for (int i = 0; i < bps.length; i++) {
        // The comparison is exact and case-sensitive against the decapitalized name built from the
        // accessor method names, so the caller must pass that derived form.
        if (bps[i].getName().equals(property)) {
          return bps[i];
        }
      }
    }
    throw new NoSuchPropertyException(beanClass, property);
  }

  /**
   * Returns a BeanProperty representing a indexed property
   * @return a BeanProperty representing a indexed property
   * @throws NoSuchPropertyException if the requested property can't be accessed for some reason
   */
  public final static BeanProperty getIndexedBeanProperty(String property, Class beanClass)
      throws BeanException {
    // A property only counts as indexed if the merge step kept an IndexedBeanProperty, which
    // happens when at least one of its accessors takes an int or Integer index.
    BeanProperty bp = BeanUtils.getBeanProperty(property, beanClass);
    if (bp == null || ! (bp instanceof IndexedBeanProperty)) {
      throw new NoSuchPropertyException(beanClass, property);
    }
    return bp;
  }

// //////////////////////////////////
// BEAN INFO INTERNALS
// //////////////////////////////////

  /**
   * Cleans from cache the meta description of the specified class.
   * This method can be called when the developer wants to reduce the
   * memory usage of the application. The first operation with the cleaned
   * class will be slower since the bean specification will be recomputed.
   * @param c the class which bean specification won't be used anymore.
   */
  public static void cleanFromCache(Class c) {
    // Only the cached array is dropped, and the next lookup for this class rebuilds it by
    // reflection.
    cache.remove(c);
  }

  /**
   * Cleans all the cached metadata. All operations with cleaned classes
   * will be slower since the metadata will be recomputed.
   */
  public static void cleanCache() {
    cache.clear();
  }

  /**
   * Returns an array of BeanProperty objects representing a bean's properties.
   * The method checks whether the bean is in the cache and if not obtains its
   * methods information and produces BeanProperty representations of them.
   * If the bean can't be found in the cache, its BeanProperty array is cached
   *  and then returned.
   * @param beanClass the beans class
   * @return a BeanProperty array containing representation of the beans properties
   * @throws BeanException if an error occurred while extracting the properties information
   */
  private final static BeanProperty[] getBeanProperties(Class beanClass) throws BeanException {
    // Keys are Class objects, so the same class loaded by two loaders gets two separate entries.
    BeanProperty[] bps = (BeanProperty[]) cache.get(beanClass);
    if (bps == null) {
      //Bean metadata are missing. Create them.
      Hashtable properties = new Hashtable(10, 1); //plain properties
      // Maps each property name to a Vector with one BeanProperty per matching accessor method,
      // before any merging.
      Hashtable bpStore = new Hashtable(10, 1);  //all BeanProperty store
      //get the bean's meta information
      BeanUtils.getTargetPropertyInfo(beanClass, properties, bpStore);

      //merge the collected accessors into properties
      BeanUtils.processBeanProperties(properties, bpStore);

      //convert the Hashtable to array
      bps = new BeanProperty[properties.size()];
      // Array order follows the Hashtable enumeration, not declaration order, so callers must
      // search by name.
      int i = 0;
      for(Enumeration e = properties.elements(); e.hasMoreElements();) {
        bps[i++] = (BeanProperty) e.nextElement();
      }

      // Stored so later lookups for this class skip reflection until the cache is cleaned.
      cache.put(beanClass, bps);
    }
    return bps;
  }

  /**
   * Retrieves information concerning a target bean field (except fields). The bean information
   * consists of all get/set/is methods and their combinations in BeanProperties.
   * @param beanClass the class which shall be queried
   * @param properties normally complete BeanProperty's
   * @param bpStore will contain all the properties get/set/isMethods and their combinations
   * in BeanProperites
   */
  private final static void getTargetPropertyInfo(Class beanClass,
      Hashtable properties, Hashtable bpStore) {

    // add inherited methods
    Class superClass = beanClass.getSuperclass();
    // Recursing before handling this class's own methods puts superclass accessors ahead of
    // subclass ones in each name's Vector.
    if (superClass != null) {
      BeanUtils.getTargetPropertyInfo(superClass, properties, bpStore);
    }

    // get the beans' methods
    Method[] methods = getPublicNonStaticMethods(beanClass);
    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      // Null entries are static methods, or methods of non-public classes with no public
      // replacement, and they are skipped.
      if (method != null) {
        String name = method.getName();
        Class[] paramTypes = method.getParameterTypes();
        Class returnType = method.getReturnType();
        BeanProperty bp = null;

        try {
          // Classification goes by parameter count. No parameters with "get" gives a getter for
          // any return type, while "is" needs a boolean or Boolean return. One int or Integer
          // parameter with "get" gives an indexed getter. One parameter, a void return and "set"
          // gives a plain setter. Two parameters whose first is int or Integer, with "set", give
          // an indexed setter. Anything else leaves bp null.
          if (paramTypes.length == 0) {
            // get, is or different
            if (name.startsWith(BeanUtils.GET_STRING)) {
              bp = new BeanProperty(StringTools.decapitalize(name.substring(3)),
                  method, null);
            } else if ((returnType == boolean.class
                || returnType == Boolean.class) &&
                name.startsWith(BeanUtils.IS_STRING)) {
              // For example, isReady() returning boolean gives the property "ready" after dropping
              // the 2-character prefix.
              bp = new BeanProperty(StringTools.decapitalize(name.substring(2)),
                  method, null);
            }
          } else if (paramTypes.length == 1) {
            // indexed get or basic set
            if ((paramTypes[0] == int.class ||
                paramTypes[0] == Integer.class) && name.startsWith(GET_STRING)) {
              bp = new IndexedBeanProperty(StringTools.decapitalize(name.substring(3))
                  , null, null, method, null);
            } else if (returnType == void.class &&
                name.startsWith(SET_STRING)) {
              // A setter such as setSize(int) lands here as a plain setter, because the indexed
              // branch above also requires the "get" prefix.
              bp = new BeanProperty(StringTools.decapitalize(name.substring(3)),
                  null, method);
            }
          } else if (paramTypes.length == 2 &&
              (paramTypes[0] == int.class ||
              paramTypes[0] == Integer.class) && name.startsWith(SET_STRING)) {
            // indexed set
            bp = new IndexedBeanProperty(StringTools.decapitalize(name.substring(3))
                , null, null, null, method);
          }
        } catch (Exception ex) {
          // A failure while building the property only drops this method; the rest of the class is
          // still processed.
          UtilActivator.log.warning(Messages.EXCEPTION_GETTING_TARGET_PROP_INFO, ex);
          // this is not standard bean
          bp = null;
        }

        if (bp != null) {
          String propName = bp.getName();
          // Accessors that share a name share one Vector, so getName() and setName(String) end up
          // together for merging.
          Vector list = (Vector) bpStore.get(propName);
          if (list == null) {
            list = new Vector(10);
            bpStore.put(propName, list);
          }
          list.addElement(bp);
        }
      }
    }
  }

  /**
   * Takes a Hashtable containing proper for each class key and Vectors of
   * BeanProperty objects representing all of the methods with the same name
   * (or combination). If there is no IndexedBeanProperty in a Vector then
   * a common BeanProperty object is created as a result of merging them all
   * and is added to a Hashtable representing the bean. If the Vector
   * contains at least one IndexedBeanProperty object, then only the first
   * one is used and all the others are merged into it.
   * @param properties receives the merged BeanProperty objects keyed by property name
   * @param bpStore a Hashtable containing proper key and a Vector of BeanProperty
   * @throws BeanException if merging the properties fails
   */
  private static void processBeanProperties(Hashtable properties,Hashtable bpStore)
      throws BeanException {
    //all the properties in this bean must be processed
    //and saved at proper place
    Vector list;
    BeanProperty bp, tmp;
    int size;

    boolean foundIndexedProperty;

    Enumeration it = bpStore.keys();
    while (it.hasMoreElements()) {
      // Each Vector holds at least one element, because it is only created right before its first
      // addElement.
      list = (Vector) bpStore.get(it.nextElement());
      foundIndexedProperty = false;

      bp = null;

      size = list.size();
      for (int i = 0; i < size; i++) {
        tmp = (BeanProperty) list.elementAt(i);

        if (bp == null) {
          bp = tmp;
        }

        // The first IndexedBeanProperty in the Vector becomes the accumulator and absorbs what
        // came before it. For [getItems(), getItems(int), setItems(int,x)], step 1 merges the
        // plain getter into the indexed getter, and step 2 merges the indexed setter into that
        // same object.
        if (! (foundIndexedProperty) && (tmp instanceof IndexedBeanProperty)) {
          foundIndexedProperty = true;

          // we have to merge all previous methods into this one
          tmp.merge(bp); // all contents will be transfered to "tmp"
          bp = tmp;
        } else {
          // bp ends containing all the contents after this call
          bp.merge(tmp);
        }
      } // for every element of the Vector

      if (bp != null) {
        // Keyed by name, so each property appears once in the final array.
        properties.put(bp.getName(), bp);
      }
    }
  }

  /**
   * One shared instance performs every method listing in this class, both for the bean scan and
   * for the public-replacement search.
   */
  static SecurityUtil securityUtil = new SecurityUtil(false);
  /**
   * Returns all public non-static method of the specified class to be
   * accessed applying the corresponding security PermissionCheck.
   *
   * @param clazz the class whose public methods whould be returned.
   * @return an array of  the public non-static methods of the specified class.
   */
  private final static Method[] getPublicNonStaticMethods(Class clazz) {
    // The returned array is edited in place below, so slots for unusable methods become null
    // rather than the array shrinking.
    Method result[] = securityUtil.getMethods(clazz);
    int mods = 0;
    for(int i = 0; i < result.length; i++) {
      mods = result[i].getModifiers();
      // A non-static method can still become null if getMethodFromPublicClass finds no public
      // counterpart.
      result[i] = Modifier.isStatic(mods) ? null : getMethodFromPublicClass(result[i]);
    }
    return result;
  }

  /**
   * Replaces a nonpublic method with a one that is publicly accessible.
   *
   * @param m a method which may be private or otherwise inaccessible.
   * @return a public method.
   */
  private static final Method getMethodFromPublicClass(Method m) {
    Class c = m.getDeclaringClass();
    Method replace;
    // A method declared in a public class is returned as is. Only non-public declaring classes
    // trigger the search.
    if (! Modifier.isPublic(c.getModifiers())) {
      // Only the interfaces directly implemented by the declaring class are tried, before the
      // superclasses.
      Class ca[] = c.getInterfaces();
      for(int i = 0; ca != null && i < ca.length; i++ ) {
        if ((replace = getMethodFrom(ca[i], m)) != null) {
          return replace;
        }
      }
      // The walk moves up one superclass at a time and stops after checking Object, or at once
      // for an interface, which has no superclass.
      do {
        c = c.getSuperclass();
        if (c != null && (replace = getMethodFrom(c, m)) != null) {
          return replace;
        }
      } while (c != null && ! Object.class.equals(c));
      // Null tells getPublicNonStaticMethods to leave this slot empty, so the method contributes
      // no property.
      return null;
    }
    return m;
  }

  /**
   * Returns a publicly accessible version of a method found in the specified class.
   * @param clazz the class whose methods should be searched.
   * @param m the method to find in the specified class.
   * @return a public method in the specified class that corresponds to the given method.
   */
  private final static Method getMethodFrom(Class clazz, Method m) {
    String name = m.getName();
    Class ret = m.getReturnType();
    Class params[] = m.getParameterTypes();
    Method methods[] = securityUtil.getMethods(clazz);
    Method x;

    // A match must be public and have the same name, the same return type and identical parameter
    // classes in order.
    for(int i = 0; methods != null && i < methods.length; i++) {
      x = methods[i];
      if (Modifier.isPublic(x.getModifiers()) &&
          name.equals(x.getName()) &&
          ret.equals(x.getReturnType()) &&
          same(params, x.getParameterTypes())) {
        return x;
      }
    }
    return null;
  }

  /**
   * Checks if two arrays of classes are equal considering first their length and
   * secondly their content. The method returns true only if each of the two
   * arrays have equal number of elements which in turn are equal.
   * @param params1 the first array that should be compared.
   * @param params2 the second array that should be compared.
   * @return true if each of the two arrays have equal number of elements and
   * if these elements are equal.
   */
  private final static boolean same(Class params1[], Class params2[]) {
    if (params1.length == params2.length) {
      for (int j = 0; j < params1.length; j++) {
        // Comparing Class references is enough here because each loaded class has one Class
        // object. Note that int.class and Integer.class differ, so getX(int) never matches
        // getX(Integer).
        if (params1[j] != params2[j]) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * With a null loader the class is found through Class.forName, which uses the loader of
   * BeanUtils. The class needs an accessible no-argument constructor, and its exceptions propagate
   * to the caller unchanged.
   */
  public static Object instantiate(ClassLoader cls, String beanName)
      throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    Class cl;
    if (cls == null) {
      cl = Class.forName(beanName);
    } else {
      cl = cls.loadClass(beanName);
    }
    return cl.newInstance();
  }
}
