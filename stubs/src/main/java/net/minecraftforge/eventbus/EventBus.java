// Plain stand-in for Forge's net.minecraftforge.eventbus.EventBus.
package net.minecraftforge.eventbus;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> action, Object owner) {}

    private final List<Listener> listeners = new ArrayList<>();
    private volatile Listener[] snapshot = new Listener[0];

    private synchronized void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= l.priority.ordinal()) i++;
        listeners.add(i, l);
        snapshot = listeners.toArray(new Listener[0]);
    }

    @Override
    public void register(Object target) {
        // Nothing records which targets are already registered, so registering one twice adds its
        // handlers twice and each then runs twice per post; Forge's EventBus returns early for a
        // target it already holds.
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics
                        && found.stream().noneMatch(f -> f.getName().equals(m.getName())
                        && java.util.Arrays.equals(f.getParameterTypes(), m.getParameterTypes()))) found.add(m);
        for (Method m : found) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments or its argument is not an Event subtype");
            m.setAccessible(true);
            SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
            Object receiver = statics ? null : target;
            add(new Listener(params[0], ann.priority(), ann.receiveCanceled(), e -> invoke(m, receiver, e), target));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable c = ex.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        addListener(priority, receiveCancelled, LambdaType.resolve(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(eventType, priority, receiveCancelled, e -> consumer.accept((T) e), consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : snapshot) {
            if (!l.type.isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            event.setPhase(l.priority);
            l.action.accept(event);
        }
        return event.isCanceled();
    }

    /** Finds the event type of a Consumer lambda: the instantiated type of the invokedynamic at the caller's call site. */
    static final class LambdaType {
        private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);
        private static final Map<Class<?>, ClassInfo> CACHE = new ConcurrentHashMap<>();

        /**
         * Forge reads the event type from the consumer's own class, but here, unless the
         * consumer's class is a plain class implementing Consumer<SomeEvent>, the type comes from
         * the calling method's bytecode. That is the last LambdaMetafactory invokedynamic making a
         * Consumer before the call's bytecode index, in the first stack frame outside
         * net.minecraftforge.eventbus. So a consumer made in another method and passed in resolves
         * to the last Consumer lambda made in the caller, which need not be that consumer, or
         * fails with IllegalArgumentException.
         */
        @SuppressWarnings("unchecked")
        static <T extends Event> Class<T> resolve(Consumer<?> consumer) {
            Class<?> fromClass = fromImplementedType(consumer.getClass());
            if (fromClass != null) return (Class<T>) fromClass;
            StackWalker.StackFrame caller = WALKER.walk(s -> s.filter(f -> !f.getDeclaringClass().getName()
                    .startsWith("net.minecraftforge.eventbus.")).findFirst().orElse(null));
            Class<?> found = null;
            if (caller != null) {
                try {
                    Class<?> cls = caller.getDeclaringClass();
                    ClassInfo info = CACHE.computeIfAbsent(cls, ClassInfo::read);
                    String desc = info.eventTypeAt(caller.getMethodName(), caller.getDescriptor(), caller.getByteCodeIndex());
                    if (desc != null) found = Class.forName(desc.replace('/', '.'), false, cls.getClassLoader());
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
            if (found == null || !Event.class.isAssignableFrom(found))
                throw new IllegalArgumentException("Could not resolve the event type of listener " + consumer
                        + "; use addListener with an explicit Class");
            return (Class<T>) found;
        }

        private static Class<?> fromImplementedType(Class<?> c) {
            if (c.isSynthetic() || c.isHidden()) return null;
            for (Class<?> k = c; k != null; k = k.getSuperclass())
                for (Type t : k.getGenericInterfaces())
                    if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                            && p.getActualTypeArguments()[0] instanceof Class<?> arg) return arg;
            return null;
        }

        private static final class ClassInfo {
            final Object[] cp;
            final int[] tags;
            final Map<String, byte[]> code = new ConcurrentHashMap<>();
            final List<int[]> bootstraps = new ArrayList<>();

            private ClassInfo(DataInputStream in) throws java.io.IOException {
                in.readInt(); in.readUnsignedShort(); in.readUnsignedShort();
                int n = in.readUnsignedShort();
                cp = new Object[n];
                tags = new int[n];
                for (int i = 1; i < n; i++) {
                    int tag = in.readUnsignedByte();
                    tags[i] = tag;
                    switch (tag) {
                        case 1 -> cp[i] = in.readUTF();
                        case 3, 4 -> in.readInt();
                        case 5, 6 -> { in.readLong(); i++; }
                        case 7, 8, 16, 19, 20 -> cp[i] = new int[]{in.readUnsignedShort()};
                        case 9, 10, 11, 12, 17, 18 -> cp[i] = new int[]{in.readUnsignedShort(), in.readUnsignedShort()};
                        case 15 -> cp[i] = new int[]{in.readUnsignedByte(), in.readUnsignedShort()};
                        default -> throw new IllegalStateException("constant pool tag " + tag);
                    }
                }
                in.readUnsignedShort(); in.readUnsignedShort(); in.readUnsignedShort();
                int ifaces = in.readUnsignedShort();
                for (int i = 0; i < ifaces; i++) in.readUnsignedShort();
                skipMembers(in, false);
                skipMembers(in, true);
                int attrs = in.readUnsignedShort();
                for (int a = 0; a < attrs; a++) {
                    String name = (String) cp[in.readUnsignedShort()];
                    int len = in.readInt();
                    if (!"BootstrapMethods".equals(name)) { in.readFully(new byte[len]); continue; }
                    int count = in.readUnsignedShort();
                    for (int b = 0; b < count; b++) {
                        int ref = in.readUnsignedShort(), nargs = in.readUnsignedShort();
                        int[] entry = new int[nargs + 1];
                        entry[0] = ref;
                        for (int k = 1; k <= nargs; k++) entry[k] = in.readUnsignedShort();
                        bootstraps.add(entry);
                    }
                }
            }

            private void skipMembers(DataInputStream in, boolean methods) throws java.io.IOException {
                int count = in.readUnsignedShort();
                for (int i = 0; i < count; i++) {
                    in.readUnsignedShort();
                    String key = cp[in.readUnsignedShort()] + "" + cp[in.readUnsignedShort()];
                    int attrs = in.readUnsignedShort();
                    for (int a = 0; a < attrs; a++) {
                        String name = (String) cp[in.readUnsignedShort()];
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        if (methods && "Code".equals(name)) {
                            int len = ((data[4] & 0xff) << 24) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 8) | (data[7] & 0xff);
                            code.put(key, java.util.Arrays.copyOfRange(data, 8, 8 + len));
                        }
                    }
                }
            }

            static ClassInfo read(Class<?> cls) {
                String res = cls.getName().replace('.', '/') + ".class";
                ClassLoader loader = cls.getClassLoader() != null ? cls.getClassLoader() : ClassLoader.getSystemClassLoader();
                try (InputStream in = loader.getResourceAsStream(res)) {
                    return new ClassInfo(new DataInputStream(new java.io.BufferedInputStream(in)));
                } catch (Exception e) {
                    throw new IllegalStateException("cannot read " + res, e);
                }
            }

            private String utf(int index) { return (String) cp[index]; }
            private int[] ref(int index) { return (int[]) cp[index]; }

            /** Descriptor name of the first parameter of the last Consumer-making lambda before bci, or null. */
            String eventTypeAt(String method, String descriptor, int bci) {
                byte[] c = code.get(method + descriptor);
                if (c == null) return null;
                String result = null;
                int pc = 0;
                while (pc < bci && pc < c.length) {
                    int op = c[pc] & 0xff;
                    if (op == 0xba) {
                        String t = consumerType(((c[pc + 1] & 0xff) << 8) | (c[pc + 2] & 0xff));
                        if (t != null) result = t;
                    }
                    pc += length(c, pc);
                }
                return result;
            }

            private String consumerType(int indyIndex) {
                int[] indy = ref(indyIndex);
                int[] nat = ref(indy[1]);
                if (!utf(nat[1]).endsWith(")Ljava/util/function/Consumer;")) return null;
                int[] bsm = bootstraps.get(indy[0]);
                int[] handle = ref(bsm[0]);
                int[] member = ref(handle[1]);
                String owner = utf(ref(member[0])[0]);
                if (!owner.equals("java/lang/invoke/LambdaMetafactory") || bsm.length < 4) return null;
                String inst = utf(ref(bsm[3])[0]);
                if (!inst.startsWith("(L")) return null;
                return inst.substring(2, inst.indexOf(';'));
            }

            private static int length(byte[] c, int pc) {
                int op = c[pc] & 0xff;
                switch (op) {
                    case 0xaa: {
                        int p = (pc + 4) & ~3;
                        int low = readInt(c, p + 4), high = readInt(c, p + 8);
                        return p + 12 + (high - low + 1) * 4 - pc;
                    }
                    case 0xab: {
                        int p = (pc + 4) & ~3;
                        return p + 8 + readInt(c, p + 4) * 8 - pc;
                    }
                    case 0xc4: return (c[pc + 1] & 0xff) == 0x84 ? 6 : 4;
                    case 0x10, 0x12, 0x15, 0x16, 0x17, 0x18, 0x19, 0x36, 0x37, 0x38, 0x39, 0x3a, 0xa9, 0xbc: return 2;
                    case 0x11, 0x13, 0x14, 0x84, 0xa7, 0xa8, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8,
                            0xbb, 0xbd, 0xc0, 0xc1, 0xc6, 0xc7: return 3;
                    case 0xc5: return 4;
                    case 0xb9, 0xba, 0xc8, 0xc9: return 5;
                    default: return (op >= 0x99 && op <= 0xa6) ? 3 : 1;
                }
            }

            private static int readInt(byte[] c, int p) {
                return ((c[p] & 0xff) << 24) | ((c[p + 1] & 0xff) << 16) | ((c[p + 2] & 0xff) << 8) | (c[p + 3] & 0xff);
            }
        }
    }
}
