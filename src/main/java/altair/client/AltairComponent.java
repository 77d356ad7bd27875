/*
 * Declares the three targets the component can fill: reader fragments, the client, and injectable
 * subscribers.
 */
package altair.client;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.cite.view.CiteReaderFragment;

public interface AltairComponent {

        void inject(CiteReaderFragment citeReaderFragment);

        void injectClient(AltairClient test);

        void injectSubscriber(BaseInjectable subscriber);
}
