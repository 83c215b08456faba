package cn.gov.welvilia.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds what a generic supertype's type parameter is bound to, as seen from a subtype.
 */
public class ParameterizedTypeUtil {

    /**
     * Returns the actual type argument number paramIndex of declaredClass, seen from ownerType
     * through its superclasses and interfaces. For example, for a class CertDetailProxy extends
     * HttpResp&lt;TalentBean&gt;, (CertDetailProxy.class, HttpResp.class, 0) gives TalentBean.class.
     * Returns Object.class when declaredClass is used raw or is not a supertype of ownerType, and
     * the type variable itself when nothing binds it.
     */
    public static Type getParameterizedType(Type ownerType, Class<?> declaredClass, int paramIndex) {
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Type declared = findSupertype(ownerType, declaredClass, bindings);
        if (!(declared instanceof ParameterizedType)) {
            return Object.class;
        }
        Type arg = ((ParameterizedType) declared).getActualTypeArguments()[paramIndex];
        // A variable may be bound to a variable of a subclass, which is bound in turn.
        while (arg instanceof TypeVariable && bindings.containsKey(arg)) {
            arg = bindings.get(arg);
        }
        return arg;
    }

    /**
     * Walks up from type until declaredClass is reached and returns its generic form there, or
     * null when declaredClass is not among the supertypes. On the way, the type variables of every
     * parameterized type passed are recorded in bindings.
     */
    private static Type findSupertype(Type type, Class<?> declaredClass, Map<TypeVariable<?>, Type> bindings) {
        Class<?> raw;
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            raw = (Class<?>) pt.getRawType();
            TypeVariable<?>[] vars = raw.getTypeParameters();
            Type[] args = pt.getActualTypeArguments();
            for (int i = 0; i < vars.length; i++) {
                bindings.put(vars[i], args[i]);
            }
        } else if (type instanceof Class) {
            raw = (Class<?>) type;
        } else {
            return null;
        }
        if (raw == declaredClass) {
            return type;
        }
        if (!declaredClass.isAssignableFrom(raw)) {
            return null;
        }
        for (Type itf : raw.getGenericInterfaces()) {
            Type found = findSupertype(itf, declaredClass, bindings);
            if (found != null) {
                return found;
            }
        }
        return findSupertype(raw.getGenericSuperclass(), declaredClass, bindings);
    }
}
