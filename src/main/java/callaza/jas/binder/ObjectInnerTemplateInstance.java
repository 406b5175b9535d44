/*
 * Embedded template that expires after a set time. isModified counts the template as stale once
 * its lastModified time is older than a per-category lifetime, and update then removes it from the
 * template container under its name.
 */
package callaza.jas.binder;

import callaza.jas.JasRuntimeProperties;
import callaza.jas.config.Config;

public class ObjectInnerTemplateInstance extends ObjectInnerTemplateImpl{

	private JasRuntimeProperties runtimeProperties = null;

    private ObjectInnerTemplateInstance(){
        super();
    }

    public ObjectInnerTemplateInstance(JasRuntimeProperties runtimeProp, String category, String name, iTemplate parent){
        super(runtimeProp, category, name, parent);
		runtimeProperties = runtimeProp;
    }

    public boolean isModified(){
    	int lifeTime = 0;
        // The key is built per category; for category "main" it reads
        // "jas.template.file.main.inner.lifetime". A value of zero or less becomes 60 seconds.
        lifeTime = Config.getInteger("jas.template.file." + this.getCategory() + ".inner.lifetime");
        if(lifeTime <= 0){
            lifeTime = 60;
        }
        // Seconds are converted to milliseconds: a lifetime of 60 sets the boundary 60000 ms
        // before now, and anything last set earlier than that is stale.
        long boundaryTime = System.currentTimeMillis() - (lifeTime * 1000);
        if(this.lastModified() < boundaryTime){
            return true;
        }else{
        	return false;
        }
    }

    public void update(){
    	if(this.isModified() == true){
			// A new container is built with the same runtime properties and category just to drop
			// the INNER_TEMPLATE entry for this name.
			Container cont = new TemplateContainer(runtimeProperties, this.getCategory());
            cont.remove(Container.INNER_TEMPLATE, getName());
    	}
    }
}
