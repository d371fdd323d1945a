import java.util.Hashtable;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Static, process-wide tables shared by every client instance; a later registration of the same
 * key replaces the earlier one.
 */
public class RPNameConverter{

	private static Map prefix_names = new Hashtable();

	private static Map qname_names = new Hashtable();

	public static void addPrefixNames(String prefix, String nsp){
	
		prefix_names.put(prefix, nsp);
	}

	public static void addQnameNames(String qname, QName type){
	
		qname_names.put(qname, type);
	}

	/**
	 * Turns "prefix:local" into a QName by looking the prefix up among registered namespaces, e.g.
	 * "solvilia:JobStatus" becomes the solvilia types namespace plus "JobStatus".
	 */
	public static QName makeQName(String rn) throws Exception{
	
		int colon_index = rn.indexOf(":");
		
		// Assumes rn contains a colon; with none, indexOf gives -1 and substring throws before the
		// prefix lookup runs.
		String nsp = (String)prefix_names.get(rn.substring(0, colon_index));
		if (nsp == null) throw new Exception("No name space found for prefix " + rn);
		return new QName(nsp, rn.substring(colon_index + 1));
	}
	
	public static QName getQNameType(String rp_qname) throws Exception{
	
		QName type = (QName)qname_names.get(rp_qname);
		if (type == null) throw new Exception("No type found for this qname");
		return type;
	}
}
