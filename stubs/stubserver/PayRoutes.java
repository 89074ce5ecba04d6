/* Part of the stub site (see StubServer): the paths of one area of the app, answered from the store. */
package stubserver;

class PayRoutes {

    static void register(StubServer stub) {
    }
}
