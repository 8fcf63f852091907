import static com.velvotec.gen.beans.model.BeanModel.appendFunction;

import com.velvotec.gen.beans.BeanGenerator;
import com.velvotec.gen.beans.model.BeanModel;
import com.velvotec.gen.mappers.MapperGenerator;
import com.velvotec.gen.mappers.model.Mappings;
import com.velvotec.gen.mappers.model.MappingsModel;

import java.io.File;

/**
 * Run as: java -cp target/gen.jar examples/MappersExample.java OUTDIR
 *
 * A model and its DTO model, their beans, the mappings between them inferred both ways, and the
 * mapper functions that follow them, all written under OUTDIR.
 */
public class MappersExample {

	public static void main(String[] args) {
		File dir = new File(args.length > 0 ? args[0] : "out");

		BeanModel shop = BeanModel.namespace("org.shop").with(
				"Person [name, age:Integer, home:Address, orders:Order*]",
				"Address [street, city]",
				"Order [code, amount:Long]");
		BeanModel dto = shop.rename(appendFunction(".dto"), appendFunction("Dto"));
		BeanModel both = shop.merge(dto);
		BeanGenerator.generate(both, dir);

		Mappings mappings = Mappings.assumeBidirectionalMapping(shop.getDefinitions(), dto.getDefinitions());
		System.out.println(mappings.toXml());
		MapperGenerator.generate("org.shop.mappers", new MappingsModel(both, mappings), dir);
	}
}
